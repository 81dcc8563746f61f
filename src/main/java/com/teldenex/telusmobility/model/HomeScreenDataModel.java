/*
 * A home-screen row model that pairs a drawable resource id with title and subtitle strings and an
 * integer percentage. After construction, only the percentage can be changed.
 */
package com.teldenex.telusmobility.model;

public class HomeScreenDataModel {

    private int resId;
    private String titleText;
    private String titleValueText;
    private String subtitleText;
    private String subtitleValue;
    private int percentage;


    /**
     * The parameter names do not match the fields they fill. Arguments map by position:
     * subtitleText goes to titleValueText, subtitleTo goes to subtitleText, and numText goes to
     * subtitleValue.
     */
    public HomeScreenDataModel(int resId, String titleText, String subtitleText, String subtitleTo, String numText, int percentage){

        this.resId = resId;
        this.titleText = titleText;
        this.titleValueText = subtitleText;
        this.subtitleText = subtitleTo;
        this.subtitleValue = numText;
        this.percentage = percentage;

    }

    public int getPercentage(){
        return percentage;
    }

    public void setPercentage(int percentage){
        this.percentage = percentage;
    }

    /**
     * Returns the resId field under a different accessor name.
     */
    public int getItemResourceId(){
        return resId;
    }

    public String getTitleText(){
        return titleText;
    }

    public String getTitleValueText(){
        return titleValueText;
    }

    public String getSubtitleText(){
        return subtitleText;
    }

    public String getSubtitleValue(){
        return subtitleValue;
    }
}
