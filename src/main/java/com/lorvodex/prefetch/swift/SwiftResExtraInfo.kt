package com.lorvodex.prefetch.swift

/**
 * Setters are private; callers only read, and each field may be null.
 */
class SwiftResExtraInfo {

    /**
     * 以下这些 ID 信息可能为空，需要在使用前做判空逻辑
     * */

    /** 源 ID */
    var sourceId: String? = null
        private set

    /** 跳转 ID */
    var pageId: String? = null
        private set

    /** 数据 ID */
    var traceId: String? = null
        private set

    var urls: List<String>? = null
        private set
}
