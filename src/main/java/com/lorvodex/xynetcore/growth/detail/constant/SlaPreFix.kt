package com.lorvodex.xynetcore.growth.detail.constant

/**
 * Marks a String that is an SLA cache's prefix: it names the cache's thread, its files and its log
 * lines.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SlaPreFix
