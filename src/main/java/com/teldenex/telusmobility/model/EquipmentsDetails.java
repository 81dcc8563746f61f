package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

import java.util.List;

/**
 * Reply of /equipmenttypes: the device types of a line.
 */
public class EquipmentsDetails implements INotifyObject {

    private List<EquipmentType> equipmentTypes;

    public List<EquipmentType> getEquipmentTypes() {
        return equipmentTypes;
    }
}
