package com.lorvodex.skynet.annotations

/**
 * On a service method: a response whose data is null is delivered rather than thrown.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class DataNullNotThrowException
