/*
 * Holds the request strategies found through the service loader; they are loaded once, when the
 * object is first accessed.
 */
package com.lorvodex.business_framework.dataengine.core.strategy

import com.lorvodex.spi.service.ServiceLoader

object RequestStrategyBuilder {
    /**
     * 策略列表，通过 spi 机制加载
     */
    val strategies: MutableList<AbsRequestStrategy<*, *>> = ServiceLoader.create(AbsRequestStrategy::class.java).all
}
