/*
 * Callback that receives a WebViewError when one is reported.
 */
package com.lorvodex.xywebview.interfaces

interface WebViewErrorListener {
    fun onError(webViewError: WebViewError)
}
