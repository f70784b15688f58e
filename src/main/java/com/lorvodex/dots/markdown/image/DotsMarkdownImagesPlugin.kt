/*
 * Registers a markdown plugin that turns each commonmark Image node into a DotsAsyncDrawableSpan
 * wrapping a DotsMarkdownAsyncDrawable. configureConfiguration installs DotsSearchDrawableLoader,
 * and createImageSpan later reads that loader back from the configuration together with the size
 * resolver and theme.
 */
package com.lorvodex.dots.markdown.image

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.RenderProps
import io.noties.markwon.image.ImageProps
import org.commonmark.node.Image

class DotsMarkdownImagesPlugin private constructor() : DotsCustomMarkdownImagesPlugin() {

    override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
        builder.setFactory(Image::class.java) { configuration, props ->
            createImageSpan(configuration, props)
        }
    }

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        builder.asyncDrawableLoader(DotsSearchDrawableLoader())
    }

    companion object {

        /**
         * The constructor is private, so instances come only from this factory.
         */
        fun create(): DotsMarkdownImagesPlugin {
            return DotsMarkdownImagesPlugin()
        }

        /**
         * DESTINATION uses require, so an Image without a destination throws here. IMAGE_SIZE uses
         * get, so it may be null.
         */
        private fun createImageSpan(
            configuration: MarkwonConfiguration,
            props: RenderProps
        ): Any {
            val theme = configuration.theme()
            return DotsAsyncDrawableSpan(
                theme,
                DotsMarkdownAsyncDrawable(
                    ImageProps.DESTINATION.require(props),
                    configuration.asyncDrawableLoader(),
                    configuration.imageSizeResolver(),
                    ImageProps.IMAGE_SIZE.get(props)
                )
            )
        }
    }
}
