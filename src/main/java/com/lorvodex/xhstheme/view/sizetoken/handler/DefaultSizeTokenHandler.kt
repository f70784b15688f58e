/*
 * Reads one named string attribute from a view's inflation attributes and, if it is present and
 * non-empty, stores it as a view tag under the subclass's tag id, along with any max gear.
 * Subclasses supply only the attribute name and the tag id.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import android.util.AttributeSet
import android.view.View
import com.lorvodex.xhstheme.R

abstract class DefaultSizeTokenHandler(
    val tokenAttrName: String,
    val tokenValueTagId: Int
) : IViewInflateAttrHandler {
    override fun applyAttrs(view: View, attrs: AttributeSet) {
        val token = getTokenValue(attrs)
        // A missing or empty token skips both tags, so a max gear is only recorded next to a
        // token.
        if (token.isNullOrEmpty()) return
        view.setTag(tokenValueTagId, token)
        TokenAttributeUtils.resolveMaxGear(view.context, attrs)?.let { maxGear ->
            view.setTag(R.id.xhs_theme_token_max_gear, maxGear)
        }
    }

    /**
     * Scans by bare attribute name, ignoring namespace. The first match wins, and the result is
     * null when nothing matches.
     */
    fun getTokenValue(attrs: AttributeSet): String? {
        var value: String? = null
        val count = attrs.attributeCount
        for (i in 0 until count) {
            val name = attrs.getAttributeName(i)
            if (name == tokenAttrName) {
                value = attrs.getAttributeValue(i)
                break
            }
        }
        return value
    }
}
