package com.teldenex.telusmobility.model;

/**
 * One device type of the line, offered when prepaid add-ons are listed; type is sent back as the
 * "equipmentType" form field of /addons.
 */
public class EquipmentType {

    private String description;
    private String type;

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }
}
