/*
 * Wraps a Markwon ImagesPlugin created at construction and forwards four callbacks to it: spans
 * factory setup, configuration setup, and the before and after set-text hooks. Other
 * AbstractMarkwonPlugin callbacks keep their defaults, and the open class lets subclasses override
 * them.
 */
package com.lorvodex.dots.markdown.image

import android.text.Spanned
import android.widget.TextView
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.image.ImagesPlugin

// 将各回调转交给内部的ImagesPlugin处理
open class DotsCustomMarkdownImagesPlugin : AbstractMarkwonPlugin() {

    private val imagesPlugin = ImagesPlugin.create()

    override fun afterSetText(textView: TextView) {
        imagesPlugin.afterSetText(textView)
    }

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        imagesPlugin.configureSpansFactory(builder)
    }

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        imagesPlugin.configureConfiguration(builder)
    }

    override fun beforeSetText(textView: TextView, markdown: Spanned) {
        imagesPlugin.beforeSetText(textView, markdown)
    }
}
