/*
 * Holds an album start's page, type and epoch-millisecond start time.
 */
package com.lorvodex.xhs.v2.album.statistics

data class AlbumStartModel(val page: String, val type: String, val startTime: Long)
