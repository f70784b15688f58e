package com.lorvodex.prefetch.external

/**
 * Html 相关监听器
 */
interface HtmlValidateListener {
    /**
     * html 校验结果
     * @param htmlUrl url
     * @param result 校验结果
     */
    fun onHtmlValidated(htmlUrl: String, result: Int)
}
