/*
 * Formats seconds as minutes and seconds, e.g. 125 becomes 2'5''.
 */
@file:JvmName("TrackUtilsKt")

package com.lorvodex.redmap.basepoimap.sport.track

// 格式化时间。
fun formatDuration(seconds: Long): String {
    val minutes = 60L
    return "${seconds / minutes}'${seconds % minutes}''"
}
