package com.lorvodex.robust.bean

/**
 * Marks an Int that holds the base type of the build a patch was made for; a patch only loads on
 * a runtime of the same base type.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class BaseType
