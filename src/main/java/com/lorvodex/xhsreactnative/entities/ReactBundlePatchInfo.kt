/*
 * Immutable patch record: a download URL string and its MD5 string.
 */
package com.lorvodex.xhsreactnative.entities

data class ReactBundlePatchInfo(val patchDownloadUrl:String, val patchMd5:String)
