package com.lorvodex.android.xycanvas.kitt.js

import kotlin.jvm.functions.Function0

/** JS同步调用错误消息 */
internal class InvokeJsSyncErrorMessage(private val errorMsg: String) : Function0<String> {
    /**
     * 返回JS同步调用错误消息
     * @return 错误描述字符串
     */
    override fun invoke(): String = errorMsg
}
