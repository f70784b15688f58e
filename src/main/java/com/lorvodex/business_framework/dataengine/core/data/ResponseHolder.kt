package com.lorvodex.business_framework.dataengine.core.data

/**
 * 响应收集
 */
abstract class ResponseHolder<RequestHolderType : RequestHolder<*>, ResponseData : Any> {

    //请求结果泛型
    lateinit var result: ResponseData

    //缓存数据
    var cachedData: ResponseData? = null

    //网络数据结构
    lateinit var data: ResponseData

    //错误
    var error: Throwable? = null
}
