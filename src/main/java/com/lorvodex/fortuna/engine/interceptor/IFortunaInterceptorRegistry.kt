/*
 * Registers, removes and lists interceptors separately for each pipeline type.
 */
package com.lorvodex.fortuna.engine.interceptor

interface IFortunaInterceptorRegistry {
    fun register(type: FortunaPipelineType, interceptor: IFortunaInterceptor)
    fun unregister(type: FortunaPipelineType, interceptor: IFortunaInterceptor)
    fun getInterceptors(type: FortunaPipelineType): List<IFortunaInterceptor>
}
