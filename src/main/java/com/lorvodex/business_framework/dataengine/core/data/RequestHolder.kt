package com.lorvodex.business_framework.dataengine.core.data

import com.lorvodex.business_framework.dataengine.core.strategy.AbsRequestStrategy
import com.lorvodex.business_framework.dataengine.core.tracker.RequestTracker

/**
 * 请求持有
 */
abstract class RequestHolder<RequestParamType : Any> {
    //请求策略
    lateinit var strategy: AbsRequestStrategy<*, *>

    //请求追踪
    lateinit var tracker: RequestTracker
}
