/*
 * Groups travel-pass data in one object: a placeholder string, three nested objects that each hold
 * per-region string lists, a list of TravelPassDataZonesOption entries and a map of extra
 * properties. Every getter returns the stored reference itself. A caller that edits a returned
 * list or map therefore edits this object.
 */
package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TravelPassesData implements INotifyObject {

    private String placeholder;
	/**
	 * The placeholder and the three nested objects start null and stay null until their setters
	 * are called, so callers must check them before reading.
	 */
	private TravelPassAddonsBizInfo addons_biz;
	private TravelPassAddonsCon addons_con;
    private TravelPassZonesInfo zones;
	/**
	 * Starts as an empty list, so getOptions returns a non-null value unless setOptions is given
	 * null.
	 */
	private List<TravelPassDataZonesOption> options = new ArrayList<TravelPassDataZonesOption>();
	/**
	 * Holds keys that have no dedicated field; it starts empty rather than null.
	 */
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    /**
     * @return The placeholder
     */
    public String getPlaceholder() {
        return placeholder;
    }

    /**
     * @param placeholder The placeholder
     */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    /**
	 * 
	 * @return The addons_biz
	 */
	public TravelPassAddonsBizInfo getAddonsBiz() {
		return addons_biz;
	}

	/**
	 * 
	 * @param addonsBiz
	 *            The addons_biz
	 */
	public void setAddonsBiz(TravelPassAddonsBizInfo addonsBiz) {
		this.addons_biz = addonsBiz;
	}

    /**
     *
     * @return The addons_con
     */
    public TravelPassAddonsCon getAddonsCon() {
        return addons_con;
    }

    /**
     *
     * @param addonsCon
     *            The addons_con
     */
    public void setAddonsCon(TravelPassAddonsCon addonsCon) {
        this.addons_con = addonsCon;
    }

    
    /**
     * @return The zones
     */
    public TravelPassZonesInfo getZones() {
        return zones;
    }

    /**
     * @param zones The zones
     */
    public void setZones(TravelPassZonesInfo zones) {
        this.zones = zones;
    }
    	
	/**
	 * 
	 * @return The options
	 */
	public List<TravelPassDataZonesOption> getOptions() {
		// Returns the live list, not a copy.
		return options;
	}

	/**
	 * 
	 * @param options
	 *            The options
	 */
	public void setOptions(List<TravelPassDataZonesOption> options) {
		this.options = options;
	}

	/**
	 * 
	 * @return The additionalProperties
	 */
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * A name that is already present has its earlier value replaced, because this is a plain map
	 * put.
	 */
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

}
