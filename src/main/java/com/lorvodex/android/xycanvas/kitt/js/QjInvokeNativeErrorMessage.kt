package com.lorvodex.android.xycanvas.kitt.js


/** QuickJS 原生函数调用异常 */
internal class QjInvokeNativeErrorMessage(private val errorMsg: String) : Function0<String> {
    /**
     * 返回错误信息
     * @return 传入的错误信息字符串
     */
    override fun invoke(): String = errorMsg
}
