/*
 * Three preload outcomes for an instance, each carrying its own name as str.
 */
package com.lorvodex.xhsreactnative.engine

enum class PRELOAD_STATUS(val str: String) {
    // 没预解
    NO_PRELOAD("NO_PRELOAD"),

    // 预解释了，但又被销毁了
    PRELOAD_BUT_DESTROY("PRELOAD_BUT_DESTROY"),

    // 预解展示出去了
    PRELOAD_BUT_USED("PRELOAD_BUT_USED")
}
