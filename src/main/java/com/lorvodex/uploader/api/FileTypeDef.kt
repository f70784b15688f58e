package com.lorvodex.uploader.api

/**
 * Marks a String that holds one of the [FileType] values (the upload scene sent to the server).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION)
annotation class FileTypeDef
