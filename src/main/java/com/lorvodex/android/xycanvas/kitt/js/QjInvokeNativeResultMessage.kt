package com.lorvodex.android.xycanvas.kitt.js


/** QuickJS 原生函数调用结果 */
internal class QjInvokeNativeResultMessage(private val dataJson: String) : Function0<String> {
    /**
     * 返回原生函数调用结果
     * @return 包含调用结果的字符串
     */
    override fun invoke(): String =
        "quickjs invokeNativeFunc result is $dataJson"
}
