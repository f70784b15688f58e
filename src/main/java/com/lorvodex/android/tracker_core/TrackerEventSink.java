package com.lorvodex.android.tracker_core;

import red.data.platform.tracker_lite.TrackLite;

/**
 * Where TrackerBiz hands each encoded point.
 */
public interface TrackerEventSink {
    void send(TrackLite.Event event);
}
