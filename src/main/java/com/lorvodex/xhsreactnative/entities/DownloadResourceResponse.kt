/*
 * Response wrapper pairing the BundleDownloadResource payload with an integer result code.
 */
package com.lorvodex.xhsreactnative.entities

data class DownloadResourceResponse(val data: BundleDownloadResource, val result: Int)
