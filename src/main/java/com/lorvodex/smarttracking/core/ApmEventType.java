package com.lorvodex.smarttracking.core;

/***
 * Tracker Event 类型
 */
public enum ApmEventType {
    /**
     * default type
     */
    TRACE_DEFAULT("event_default"),
    /**
     * custom trace event类型，单事件
     */
    CUSTOM_EVENT_TRACE("custom_event_trace"),
    /**
     * custom trace event类型，起始时间戳
     */
    CUSTOM_EVENT_TRACE_BEGIN("custom_event_trace_begin"),
    /**
     * custom trace event类型，终止时间戳
     */
    CUSTOM_EVENT_TRACE_END("custom_event_trace_end"),
    /**
     * 方法间耗时监控
     */
    HOOKED_COST_TIME_TRACE("hooked_cost_time"),

    /**
     * 网络请求监控
     */
    HOOKED_HTTP_REQUEST_TRACE("hooked_http_trace");
    /**
     * The wire name is fixed per constant at construction.
     */
    private String eventName;

    /**
     * Each constant must pass a distinct name so the event types stay distinguishable.
     */
    ApmEventType(String eventName) {
        this.eventName = eventName;
    }
}
