/*
 * WebView file fetch request with download URL, optional file name, usage paths and an album flag.
 */
package com.lorvodex.rn.bridge.entities

data class XhsWebViewFetchFileEntity(
    val downloadUrl: String,
    val fileName: String? = null,
    val usagePathList: List<String>?,
    val showInAlbum: Boolean? = false
)
