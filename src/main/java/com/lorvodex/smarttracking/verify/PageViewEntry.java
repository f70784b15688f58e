/*
 * Holds the PE instance name expected for one mapped page; its toString output appears in
 * verification messages.
 */
package com.lorvodex.smarttracking.verify;

import androidx.annotation.Keep;

/**
 * PageView配置信息实体
 */
@Keep
public class PageViewEntry {

    /**
     * 页面PV事件实例名称
     */
    public String pageInstance;

    public PageViewEntry(String pageInstance) {
        this.pageInstance = pageInstance;
    }

    @Override
    public String toString() {
        return "PageViewEntry{" +
                "pageInstance='" + pageInstance + '\'' +
                '}';
    }
}
