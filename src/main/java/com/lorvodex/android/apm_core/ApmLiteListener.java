package com.lorvodex.android.apm_core;

/**
 * onEvent runs on the listener's own executor with a copy of the detail; TrackerBase passes the
 * event name as sessionId.
 */
public interface ApmLiteListener {

    /**
     * apm-lite 埋点触发回调
     * @param eventDetail 事件详情
     */
    void onEvent(TrackerEventDetail eventDetail, String sessionId);
}
