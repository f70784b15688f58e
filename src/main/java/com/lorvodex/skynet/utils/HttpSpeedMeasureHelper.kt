/*
 * Deprecated singleton object declared with no members.
 */
package com.lorvodex.skynet.utils

@Deprecated("")
object HttpSpeedMeasureHelper
