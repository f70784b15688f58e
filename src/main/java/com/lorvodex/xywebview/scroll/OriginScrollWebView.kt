/*
 * Wraps the platform WebView so that one optional listener hears each scroll change, after the
 * base view has handled it.
 */
package com.lorvodex.xywebview.scroll

import android.content.Context
import android.webkit.WebView
import androidx.annotation.Keep

@Keep
class OriginScrollWebView(context: Context?) : WebView(context) {

    var scrollListener: XYWebViewScrollListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    /**
     * Makes the protected platform range method public, returning the base value unchanged.
     */
    public override fun computeHorizontalScrollRange(): Int {
        return super.computeHorizontalScrollRange()
    }
}
