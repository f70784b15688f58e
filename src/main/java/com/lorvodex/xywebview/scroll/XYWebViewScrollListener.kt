/*
 * Callback that receives the new horizontal and vertical scroll offsets, then the previous ones.
 */
package com.lorvodex.xywebview.scroll

import androidx.annotation.Keep

@Keep
interface XYWebViewScrollListener {

    fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)

}
