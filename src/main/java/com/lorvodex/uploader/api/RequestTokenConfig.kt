/*
 * Bundles a retry count and a time interval for token requests.
 */
package com.lorvodex.uploader.api

data class RequestTokenConfig(
    val retryCount: Int,
    val timeInterval: Long
)
