/*
 * Defers building the preset cleanup message, with the item appended verbatim.
 */
package com.lorvodex.android.xycanvas.internal

/**
 * 日志桥接：清理无效内置模板提示
 */
internal class CleanInvalidPresetLog(private val item: String) : () -> String {
    override fun invoke(): String = "清理无效内置模版:$item"
}
