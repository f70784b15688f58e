package com.lorvodex.smarttracking.core;

/**
 * Tracker 模式,上报模式
 */
public enum EventModel {
    /**
     * 实时上报
     */
    TRACKER_SIGNALE,

    /**
     * 缓存上报
     */
    TRACKER_CACHE,

    /**
     * 同步上报
     */
    TRACKER_SYNC
}
