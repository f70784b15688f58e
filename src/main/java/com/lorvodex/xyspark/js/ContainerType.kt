/*
 * Annotation kept only in source, with no parameters or members besides an empty companion.
 */
package com.lorvodex.xyspark.js

@Retention(AnnotationRetention.SOURCE)
annotation class ContainerType {
    companion object
}
