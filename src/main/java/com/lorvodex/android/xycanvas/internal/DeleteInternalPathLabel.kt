/*
 * A singleton supplier that always returns the same fixed log label.
 */
package com.lorvodex.android.xycanvas.internal

/**
 * 日志文案：删除内部路径
 */
internal object DeleteInternalPathLabel : () -> String {
    override fun invoke(): String = "删除内部路径"
}
