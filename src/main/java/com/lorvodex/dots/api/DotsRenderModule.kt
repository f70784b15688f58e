package com.lorvodex.dots.api

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan

interface DotsRenderModule {
    /**
     * The result is nullable, so callers need a fallback when rendering fails.
     */
    fun renderText(text: CharSequence): CharSequence?

    fun canRender(text: CharSequence): Boolean

    /**
     * The text with its links turned to plain text; null when it has no link to downgrade.
     */
    fun downgradeAuditLink(text: CharSequence): CharSequence? {
        val spanned = text as? Spanned ?: return null
        val links = spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
        if (links.isEmpty()) return null
        return SpannableStringBuilder(spanned).apply { links.forEach { removeSpan(it) } }
    }
}
