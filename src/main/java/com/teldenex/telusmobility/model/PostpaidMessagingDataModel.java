/*
 * Models messaging usage with the meter-list layout of the other postpaid usage models, using
 * PostpaidMessaginDataModelStatus entries, plus a free-text message field. Every member is a plain
 * stored value. The meter list and the extra-values map start empty and the strings start null.
 * Nothing is checked or computed when a value is set.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostpaidMessagingDataModel implements INotifyObject {
    private String lastUpdated;
    private String lastUpdatedTZ;
    /**
     * Empty by default, so a fresh object reports zero meters instead of null; setMeters may still
     * replace it with null.
     */
    private List<PostpaidMessaginDataModelStatus> meters = new ArrayList<PostpaidMessaginDataModelStatus>();
    private String charged;
    private String chargedCaption;
    private String heading;
    private String lastUpdatedCaption;
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	/**
	 * The only field beyond the shared usage-model layout; it is independent of heading and
	 * captions and stays null until setMessage is called.
	 */
	private String message;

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

    public List<PostpaidMessaginDataModelStatus> getMeters() {
        return meters;
    }

    public void setMeters(List<PostpaidMessaginDataModelStatus> meters) {
        this.meters = meters;
    }

    public String getCharged() {
        return charged;
    }

    public void setCharged(String charged) {
        this.charged = charged;
    }

    public String getChargedCaption() {
        return chargedCaption;
    }

    public void setChargedCaption(String chargedCaption) {
        this.chargedCaption = chargedCaption;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getLastUpdatedCaption() {
        return lastUpdatedCaption;
    }

    public void setLastUpdatedCaption(String lastUpdatedCaption) {
        this.lastUpdatedCaption = lastUpdatedCaption;
    }

    /**
     * Gives the live map, not a copy.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
