package com.lorvodex.android.tracker_core;

import com.lorvodex.xhs.log.XHSLog;

import red.data.platform.tracker_lite.TrackLite;

/**
 * Stand-in for the behaviour-tracking upload channel (the maker's own collection service, whose
 * client no registry serves): each encoded point is written to the app log, under the tag
 * "TrackerBiz", instead of being uploaded.
 */
public class LogEventSink implements TrackerEventSink {

    @Override
    public void send(TrackLite.Event event) {
        XHSLog.debugAppLog("TrackerBiz", "point " + event.getPointId() + " " + event.getAction() + " page="
                + event.getPageInstance() + " target=" + event.getTarget() + " attributes=" + event.getAttributesMap()
                + " (" + event.getSerializedSize() + " bytes)");
    }
}
