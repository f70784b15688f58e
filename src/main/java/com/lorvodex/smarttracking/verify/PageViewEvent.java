/*
 * Stores the instance name and duration of the latest reported PE event, which the verifier
 * compares with the mapped entry and with the measured visible time.
 */
package com.lorvodex.smarttracking.verify;

import androidx.annotation.Keep;

/**
 * 页面PV事件，包括PV事件实例和时长
 */
@Keep
public class PageViewEvent {

    /**
     * PV事件实例
     */
    public String pageInstance;

    /**
     * 从PV曝光开始到页面消失的时长
     */
    public long duration;

    public PageViewEvent(String pageInstance, long duration){
        this.pageInstance = pageInstance;
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "PageViewEvent{" +
                "pageInstance='" + pageInstance + '\'' +
                ", duration=" + duration +
                '}';
    }
}
