package com.lorvodex.xywebview.cache

/**
 * Only SUCCESS passes a duration and isR1; the other codes keep the defaults 0 and false.
 */
interface IWebViewPreloadListener {
    /**
     * @param code  预加载的结果代码，为以下四种之一：
     *
     *            1. [XYWebViewPool.SWITCH_OFF]                   未开启预创建WebView的开关
     *            2. [XYWebViewPool.PERFORMANCE_CHECK_FAILED]     性能判定不符合要求，不开启预创建
     *            3. [XYWebViewPool.SUCCESS]                      创建成功，拿到新的WebView
     *            4. [XYWebViewPool.DUPLICATED]                   已经存在一个预创建的WebView，本次不需要再次创建了
     *
     * @param duration  WebView创建耗时，若未创建，耗时为0
     *
     * @param isR1  预热时，真正创建的WebView是否为R1内核
     */
    fun onPreloadResult(code: Int, duration: Long = 0L, isR1: Boolean = false)
}
