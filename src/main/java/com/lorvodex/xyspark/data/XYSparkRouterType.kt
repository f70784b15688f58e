/*
 * Source-retained annotation with no members and an empty companion object.
 */
package com.lorvodex.xyspark.data

import kotlin.annotation.AnnotationRetention

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class XYSparkRouterType {
    companion object
}
