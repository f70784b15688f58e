/*
 * One callback that reports the page's current content type.
 */
package com.lorvodex.dots.entry

import com.lorvodex.dots.DotsContentType

/**
 * 入口流程向页面同步加载状态（加载中、加载完成、欢迎页等）。
 */
interface IDotsStatusUpdater {
    fun updateStatus(currPageType: DotsContentType)
}
