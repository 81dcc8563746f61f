package com.teldenex.telusmobility.model;

/**
 * One voice meter of the /meters reply ("Voice.meters"). percent, used and included are whole
 * numbers; type equal to the localized "unlimited" marks an unlimited meter; mode "no-usage" or
 * "unavailable" shows the blurb instead of figures. The messaging and data meters add to it.
 */
public class PostpaidCallPackageStatus {

    private String blurb;
    private String mode;
    private String type;
    private String unit;
    private Integer percent;
    private Integer used;
    private Integer included;

    public String getBlurb() {
        return blurb;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public Integer getPercent() {
        return percent;
    }

    public Integer getUsed() {
        return used;
    }

    public Integer getIncluded() {
        return included;
    }
}
