package com.lorvodex.xyspark.manager

/**
 * 简单的页面协议实现
 */
class SimpleSparkPageProtocol(
    val sparkPageName: String,
    val sparkPageContext: Map<String, Any>
) : XYSparkPageProtocol
