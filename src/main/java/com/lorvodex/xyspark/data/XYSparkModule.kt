/*
 * Source-retention marker annotation with no parameters, discarded after compilation.
 */
package com.lorvodex.xyspark.data

@Retention(AnnotationRetention.SOURCE)
annotation class XYSparkModule {
    companion object
}
