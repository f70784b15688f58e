package com.lorvodex.android.xycanvas.kitt.js

import kotlin.jvm.internal.Ref

/** qj 日志输出 */
internal class QjLogMessage(private val str: Ref.ObjectRef<String>) : Function0<String> {
    /**
     * 返回日志信息
     * @return 包含日志内容的字符串
     */
    override fun invoke(): String = "dsl_js_log: ${str.element}"
}
