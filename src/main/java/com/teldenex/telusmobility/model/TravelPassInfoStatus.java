package com.teldenex.telusmobility.model;

import com.teldenex.telusmobility.businesslayer.INotifyObject;

/**
 * Reply of /travelpassinfo: {"info": {"data": {...}}}, where data lists the destinations and the
 * passes of each zone.
 */
public class TravelPassInfoStatus implements INotifyObject {

    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {

        private TravelPassesData data;

        public TravelPassesData getData() {
            return data;
        }
    }
}
