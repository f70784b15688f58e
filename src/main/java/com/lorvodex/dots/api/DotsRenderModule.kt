package com.lorvodex.dots.api

interface DotsRenderModule {
    /**
     * The result is nullable, so callers need a fallback when rendering fails.
     */
    fun renderText(text: CharSequence): CharSequence?

    fun canRender(text: CharSequence): Boolean
}
