package com.lorvodex.uploader.api

/**
 * Marks an Int that holds the business id an upload is made for (0 is the content-creation
 * business).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class BusinessTypeDef
