/*
 * Derives version-navigation flags, shown from two versions up; at version 2 of 3 both prev and
 * next hold.
 */
package com.lorvodex.dots.message

data class DotsAIAnswerVersionInfo(
    val maxVersion: Int,
    val currentVersion: Int,
) {
    val shouldShow: Boolean get() = maxVersion >= 2
    val hasPrev: Boolean get() = currentVersion > 1
    val hasNext: Boolean get() = currentVersion < maxVersion
}
