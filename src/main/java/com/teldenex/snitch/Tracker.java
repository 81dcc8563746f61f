package com.teldenex.snitch;

import java.util.Map;

/**
 * Public interface representing Vendor tracker
 *
 */
public interface Tracker {

    /**
     * Adds Parameter to global variables.
     *
     * @param key String name of the key
     * @param value String value of the key
     * @param eventType EventType
     */
    void setParameter(String key, String value, Event.EventType eventType);

    /**
     * Adds Parameter to global variables.
     *
     * @param key String name of the key
     * @param value String value of the key
     */
    void setGlobalParameter(String key, String value);

    /**
     * Adds multiple Parameters to global variables.
     *
     * @param userDefinedParameters userDefinedParameters
     */
    void setGlobalParameters(Map<String, String> userDefinedParameters);

    /**
     * Adds multiple Parameters to global variables.
     *
     * @param parameters parameters
     * @param eventType eventType
     */
    void setParameters(Map<String, String> parameters, Event.EventType eventType);

    /**
     * Removes Parameter from global variables.
     *
     * @param key key
     */
    void removeParameter(String key);

    /**
     * Send Number Event.
     *
     * @param category category
     * @param action action
     * @param journey journey
     * @param value value
     * @param status status
     * @param eventOrigin eventOrigin
     */
    void trackEvent(String category, String action, String journey, double value, Event.EventStatus status, Event.EventOrigin eventOrigin);

    /**
     * Send Event with a text value.
     *
     * @param category category
     * @param action action
     * @param context context
     * @param value value
     * @param status status
     * @param eventOrigin eventOrigin
     */
    void trackEvent(String category, String action, String context, String value, Event.EventStatus status, Event.EventOrigin eventOrigin);

    /**
     * Send Screen View Event.
     *
     * @param screenView screenView
     */
    void trackView(String screenView);

    /**
     * Send Screen View Event with journey name.
     *
     * @param screenView screenView
     * @param journey journey
     */
    void trackView(String screenView, String journey);

    /**
     * Send time information.
     *
     * @param category category
     * @param action action
     * @param label label
     * @param duration duration
     * @param status status
     * @param eventOrigin eventOrigin
     */
    void trackTimeEvent(String category, String action, String label, int duration, Event.EventStatus status, Event.EventOrigin eventOrigin);

    /**
     * Send information about a sale.
     *
     * @param category category
     * @param action action
     * @param label label
     * @param amount amount
     * @param currencyCode currencyCode
     * @param itemName itemName
     * @param itemDescription itemDescription
     * @param itemCode itemCode
     * @param status status
     * @param eventOrigin eventOrigin
     */
    void trackMoneyEvent(String category, String action, String label, double amount, String currencyCode, String itemName, String itemDescription, String itemCode, Event.EventStatus status, Event.EventOrigin eventOrigin);
}
