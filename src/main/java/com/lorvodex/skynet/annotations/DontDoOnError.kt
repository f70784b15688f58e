package com.lorvodex.skynet.annotations

/**
 * On a service method: errors of the call skip the ErrorHandler.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class DontDoOnError
