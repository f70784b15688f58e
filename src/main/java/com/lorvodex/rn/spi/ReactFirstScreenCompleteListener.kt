package com.lorvodex.rn.spi

/**
 * 首屏加载完成监听器
 */
interface ReactFirstScreenCompleteListener {
    /**
     * 首屏加载完成回调
     */
    fun onFirstScreenComplete()
}
