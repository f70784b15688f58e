/*
 * Marker annotation kept only in source, dropped at compile; its companion is empty.
 */
package com.lorvodex.xyspark.data

@Retention(AnnotationRetention.SOURCE)
annotation class XYSparkType {
    companion object
}
