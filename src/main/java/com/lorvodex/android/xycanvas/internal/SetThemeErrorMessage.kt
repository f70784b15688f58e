/*
 * Builds, when invoked, a theme error log line from the throwable's message.
 */
package com.lorvodex.android.xycanvas.internal

/**
* 设置主题异常
*/
internal class SetThemeErrorMessage(
    private val e: Throwable,
) : () -> String {
    override fun invoke(): String {
        return "DSl setTheme异常：" + e.message
    }
}
