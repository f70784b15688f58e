package com.lorvodex.rn.tracker.whitepagemonitor

/**
 * 白屏监控的错误类型
 */
enum class WhitePageErrorType {
    /**
     * 白屏的错误类型,js 抛出的异常类型
     */
    JS_ERROR,
    /**
     * 其他错误
     */
    OTHER,
    /**
     * RN容器加载失败
     */
    RN_CONTAINER_ERROR,
    /**
     * RN Render阶段的错误
     */
    RN_RENDER_ERROR,
    /**
     * RN中加载失败
     */
    RN_LOADING_VIEW_FAIL,

    /**
     * H5仅当主 frame 请求资源发生错误,系统会调用 onReceivedError()
     */
    H5_RECEIVED_ERROR,

    /**
     * H5http请求失败的情况,触发收集
     */
    H5_RECEIVED_HTTP_ERROR,

    /**
     * H5SSL请求失败的情况,触发收集
     */
    H5_RECEIVED_SSL_ERROR,
    /**
     * H5 WebView 的错误
     */
    H5_WEB_VIEW_ERROR,

    /**
     * 内存,CPU等性能不足情况下出现的错误
     */
    PERFORMANCE_ERROR,
}
