/*
 * Declares a singleton object that has no members.
 */
package com.lorvodex.xyspark.utils

object XYSparkABTestCenter
