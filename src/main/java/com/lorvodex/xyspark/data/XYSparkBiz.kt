/*
 * Source-only marker annotation that takes no parameters and is discarded at compile time.
 */
package com.lorvodex.xyspark.data

@Retention(AnnotationRetention.SOURCE)
annotation class XYSparkBiz {
    companion object
}
