/*
 * Clickable span without an underline that passes deepLink to onLinkClick. deepLink is lateinit,
 * so it must be assigned before any click.
 */
package com.qualenex.diandian.bluelink.richtext.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class DeepLinkSpan : ClickableSpan() {
    lateinit var deepLink: String
    var onLinkClick: ((String) -> Unit)? = null

    override fun onClick(widget: View) {
        onLinkClick?.invoke(deepLink)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
