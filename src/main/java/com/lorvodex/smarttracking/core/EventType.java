package com.lorvodex.smarttracking.core;

/**
 * What a tracked bean carries: a native tracker point, or a hybrid point whose data the front end
 * encoded.
 */
public enum EventType {
    EVENT_TYPE_TRACKER,
    EVENT_TYPE_HYBRID
}
