/*
 * An immutable fetch result; body stream, headers and throwable default to null when not supplied.
 */
package com.lorvodex.prefetch.entity

import java.io.InputStream

data class XyPrefetchHtmlResponse(
    val isSuccess: Boolean,
    val htmlUrl: String,
    val resCode: Int,
    val bodyStream: InputStream? = null,
    val resHeader: Map<String, String>? = null,
    val throwable: Throwable? = null,
)
