/*
 * A ClickableSpan that passes its fixed TradePromotionTagClickInfo to a callback when tapped,
 * ignoring the view that was clicked.
 */
package com.lorvodex.commercial.beehive.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.lorvodex.robust.PatchProxy

/**
 * 促销标签点击 Span 类
 */
internal class TradePromotionClickSpan(
    private val info: TradePromotionTagClickInfo,
    private val onClick: (TradePromotionTagClickInfo) -> Unit
) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (PatchProxy.proxyVoid1Para(widget, this, TradePromotionClickSpan::class.java, 2124)) {
            return
        }
        onClick.invoke(info)
    }

    /**
     * super is not called, so ClickableSpan's default link colour is never applied.
     */
    override fun updateDrawState(ds: TextPaint) {
        if (PatchProxy.proxyVoid1Para(ds, this, TradePromotionClickSpan::class.java, 2125)) {
            return
        }
        // 移除下划线
        ds.isUnderlineText = false
        // 不改变颜色，保持原有颜色
    }
}
