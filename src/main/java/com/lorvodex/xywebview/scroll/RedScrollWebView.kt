/*
 * Builds a WebView on a third-party SDK with the usual view constructor overloads; its scroll
 * override only calls the base class and notifies no listener.
 */
package com.lorvodex.xywebview.scroll

import android.content.Context
import android.util.AttributeSet

class RedScrollWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : com.zenlafen.web.sdk.webkit.WebView(context, attrs, defStyleAttr) {

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }

}
