package com.teldenex.telus.creditcard.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public abstract class RequestClass implements Serializable {

    /**
     * Generated Serial Version ID
     */
    private static final long serialVersionUID = 2984764523582217297L;

    /**
     * @return the agentKey
     */
    public String getAgentKey() {
        // Serialized under the key "agent".
        return agentKey;
    }

    /**
     * @return the authorization
     */
    public String getAuthorization() {
        return authorization;
    }

    /**
     * @return the contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @return the msisdn
     */
    public String getMsisdn() {
        return msisdn;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @return the selectedLanguage
     */
    public String getSelectedLanguage() {
        // Backed by the field language, which is serialized as "lang"; the accessor name matches
        // neither.
        return language;
    }

    /**
     * @return the username
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param agentKey the agentKey to set
     */
    public void setAgentKey(String agentKey) {
        this.agentKey = agentKey;
    }

    /**
     * @param auth the authorization to set
     */
    public void setAuthorization(String auth) {
        // Serialized under the key "auth".
        authorization = auth;
    }

    /**
     * @param contentType the contentType to set
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * @param msisdn the msisdn to set
     */
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @param lang the selectedLanguage to set
     */
    public void setSelectedLanguage(String lang) {
        language = lang;
    }

    /**
     * @param username the username to set
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /*
     * This indicates the type of the object being used
     */
    @SerializedName("type")
    protected String type;

    /*
     * This is unique agent key
     */
    @SerializedName("agent")
    protected String agentKey;

    /*
     * This is the username in cases where it is required
     */
    @SerializedName("username")
    protected String username;

    /*
     * This is the authorization key for all authenticated web calls
     */
    @SerializedName("auth")
    protected String authorization;

    /*
     * This is the content type
     */
    @SerializedName("contenttype")
    protected String contentType;

    /*
     * This indicates the user's MSISDN
     */
    @SerializedName("msisdn")
    protected String msisdn;

    /*
     * This is the password in cases where it is required
     */
    @SerializedName("password")
    protected String password;

    /*
     * This indicates the selected language
     */
    @SerializedName("lang")
    protected String language;
}
