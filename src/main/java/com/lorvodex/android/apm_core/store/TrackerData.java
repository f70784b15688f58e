/*
 * Carries one apm table row between TrackerApmDao and its callers; @Keep stops code shrinking from
 * removing or renaming it.
 */
package com.lorvodex.android.apm_core.store;

import androidx.annotation.Keep;

/**
 * @description : TrackerData localDB data object
 */
@Keep
public class TrackerData {

    /**
     * id and data are transient, so default Java serialization skips them, and toString leaves
     * them out too.
     */
    public transient long id;
    public String eventName;
    public String eventId;
    public transient byte[] data;
    public String zone;

    /**
     * This constructor leaves zone null.
     */
    public TrackerData(long id, String eventName, String eventId, byte[] data) {
        this.id = id;
        this.eventName = eventName;
        this.eventId = eventId;
        this.data = data;
    }

    public TrackerData(long id, String eventName, String eventId, byte[] data, String zone) {
        this.id = id;
        this.eventName = eventName;
        this.eventId = eventId;
        this.data = data;
        this.zone = zone;
    }

    @Override
    public String toString() {
        return "TrackerData{" +
                "eventName='" + eventName + '\'' +
                ", eventId='" + eventId + '\'' +
                ", zone='" + zone + '\'' +
                '}';
    }
}
