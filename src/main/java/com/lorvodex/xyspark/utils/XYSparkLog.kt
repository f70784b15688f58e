/*
 * Provides one shared logger that uses "XYSpark" as its tag prefix.
 */
package com.lorvodex.xyspark.utils

val defaultLog = XYSparkLogWrapper("XYSpark")
