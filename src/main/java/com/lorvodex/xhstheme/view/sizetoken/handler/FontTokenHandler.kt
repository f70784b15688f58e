/*
 * Copies the fontToken attribute onto TextTokenCustomView instances as a tag during inflation,
 * together with any max gear. Other view types are left untouched.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import android.util.AttributeSet
import android.view.View
import com.lorvodex.xhstheme.R
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

object FontTokenHandler : IViewInflateAttrHandler {

    override fun applyAttrs(view: View, attrs: AttributeSet) {
        // The type check comes before any attribute scan, so other views return at once.
        if (view !is TextTokenCustomView)
            return
        val token = getTokenValue(attrs)
        // A missing or empty token sets neither tag.
        if (token.isNullOrEmpty()) return
        view.setTag(R.id.xhs_theme_font_token, token)
        TokenAttributeUtils.resolveMaxGear(view.context, attrs)?.let { maxGear ->
            view.setTag(R.id.xhs_theme_token_max_gear, maxGear)
        }
    }

    fun getTokenValue(attrs: AttributeSet): String? {
        var value: String? = null
        val count = attrs.attributeCount
        for (i in 0 until count) {
            // Matches the bare name regardless of namespace and keeps the first occurrence.
            if (attrs.getAttributeName(i) == "fontToken") {
                value = attrs.getAttributeValue(i)
                break
            }
        }
        return value
    }
}
