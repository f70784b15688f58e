package com.lorvodex.skynet.annotations

/**
 * On a service method: the response body is not parsed as an array.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class NoParseArray
