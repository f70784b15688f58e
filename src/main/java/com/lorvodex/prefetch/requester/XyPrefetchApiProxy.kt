/*
 * Abstracts how prefetch fetches an HTML page behind one implementable call.
 */
package com.lorvodex.prefetch.requester

import com.lorvodex.prefetch.entity.XyPrefetchHtmlResponse

/**
 * Prefetch Api Proxy
 */
interface XyPrefetchApiProxy {

    /**
     * The header map may be null.
     */
    fun requestHtml(
        requestMethod: String, url: String, header: Map<String, String>?
    ): XyPrefetchHtmlResponse
}
