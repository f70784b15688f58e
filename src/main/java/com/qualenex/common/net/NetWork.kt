package com.qualenex.common.net

/**
 * des: 用于标记请求类型
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NetWork(val netType: NetType)
