/*
 * Describes one prepaid add-on's usage as paired amount and unit strings for used and remaining
 * usage, together with the feature's name, expiry and last-update fields. Amounts and units are
 * separate fields, so a display such as "250 MB" is assembled by the caller from remainingUsage
 * and remainingUsageUnit. Nothing is parsed or validated, and no field depends on another.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.HashMap;
import java.util.Map;

public class PrepaidAddOnUsageModel implements INotifyObject {
    /**
     * Text rather than a number; its unit is in remainingUsageUnit, which may differ from
     * usedUsageUnit, so the two amounts should not be combined without checking both units.
     */
    private String remainingUsage;
    private String usedUsage;
    private String remainingUsageUnit;
    private String featureName;
    private String featureExpiry;
    private String lastUpdated;
    private String lastUpdatedTZ;
    private String usedUsageUnit;
    private String lastUpdatedCaption;
    /**
     * The only collection here; it starts empty and is filled only through setAdditionalProperty.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    public String getUsedUsage() {
        return usedUsage;
    }

    public void setUsedUsage(String usedUsage) {
        this.usedUsage = usedUsage;
    }

    public String getRemainingUsageUnit() {
        return remainingUsageUnit;
    }

    public void setRemainingUsageUnit(String remainingUsageUnit) {
        this.remainingUsageUnit = remainingUsageUnit;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(String remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    public String getFeatureExpiry() {
        return featureExpiry;
    }

    public void setFeatureExpiry(String featureExpiry) {
        this.featureExpiry = featureExpiry;
    }


    public String getUsedUsageUnit() {
        return usedUsageUnit;
    }

    public void setUsedUsageUnit(String usedUsageUnit) {
        this.usedUsageUnit = usedUsageUnit;
    }

    /**
     * Returns the live map rather than a copy.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    public String getLastUpdatedCaption() {
        return lastUpdatedCaption;
    }

    public void setLastUpdatedCaption(String lastUpdatedCaption) {
        this.lastUpdatedCaption = lastUpdatedCaption;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getLastUpdatedTZ() {
        return lastUpdatedTZ;
    }

    public void setLastUpdatedTZ(String lastUpdatedTZ) {
        this.lastUpdatedTZ = lastUpdatedTZ;
    }
}
