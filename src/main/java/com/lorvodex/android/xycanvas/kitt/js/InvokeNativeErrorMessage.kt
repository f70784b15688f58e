package com.lorvodex.android.xycanvas.kitt.js


/** JSI JS 调用 native 功能出错 */
internal class InvokeNativeErrorMessage(private val errorMsg: String) :Function0<String> {
    /**
     * 获取 Native 调用错误信息 [errorMsg]
     * @return 错误描述字符串
     */
    override fun invoke(): String = errorMsg
}
