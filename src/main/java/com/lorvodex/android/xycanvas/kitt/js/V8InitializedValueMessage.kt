package com.lorvodex.android.xycanvas.kitt.js

/**
 * 反射获取 V8 initialized 字段值时的消息字符串
 */
private object V8InitializedValueMessage : () -> String {
    /**
     * Fixed text; it does not include the field value.
     */
    override fun invoke(): String = "get v8InitializedField"
}
