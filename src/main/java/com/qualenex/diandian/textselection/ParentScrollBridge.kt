/*
 * Base class that sends parent scroll events to a bound TextSelectionLayout. A host binds itself
 * with attach, and subclasses implement requestScroll.
 */
package com.qualenex.diandian.textselection

import com.lorvodex.redview.textview.selection.TextSelectionLayout

/**
 * 父级滚动桥接基类
 * 用于处理TextSelectionLayout中与父级滚动相关的逻辑
 */
abstract class ParentScrollBridge {

    /**
     * 父级TextSelectionLayout引用
     */
    var layout: TextSelectionLayout? = null
        /**
         * Only attach sets this, and a later attach replaces the earlier host.
         */
        private set

    /**
     * 绑定宿主TextSelectionLayout
     */
    fun attach(host: TextSelectionLayout) {
        layout = host
    }

    /**
     * 父级滚动请求 - 子类需要实现
     */
    abstract fun requestScroll(distance: Int)

    /**
     * 通知layout父级发生了滚动
     */
    fun notifyScrolled() {
        // Each notify method does nothing until attach has run.
        layout?.onScrolled()
    }

    /**
     * 通知layout滚动结束的具体实现
     */
    fun notifyScrollIdle() {
        layout?.onScrollStop()
    }

    /**
     * 通知layout父级开始滚动（不清除选择时）
     */
    fun notifyScrollBlocked() {
        layout?.onScrollStart()
    }

}
