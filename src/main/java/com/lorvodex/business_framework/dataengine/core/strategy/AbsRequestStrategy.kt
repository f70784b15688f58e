/*
 * Defines the base contract for a request strategy: a single request method that turns a holder of
 * the given type into a response.
 */
package com.lorvodex.business_framework.dataengine.core.strategy

import com.lorvodex.business_framework.dataengine.core.data.RequestHolder

abstract class AbsRequestStrategy <RequestHolderType : RequestHolder<*>, ResponseType : Any> {
    /**
     * 按该策略处理请求
     */
    abstract fun request(requestHolder: RequestHolderType): ResponseType
}
