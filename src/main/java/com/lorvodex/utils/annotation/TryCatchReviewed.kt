/*
 * Declares a marker annotation that is stored in compiled output but cannot be read by reflection
 * at runtime.
 */
package com.lorvodex.utils.annotation

@Retention(AnnotationRetention.BINARY)
/**
 * 标识try_catch块被review过
 * 只可用在函数上
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER)
annotation class TryCatchReviewed
