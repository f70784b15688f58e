/*
 * Markwon AsyncDrawable that also carries an optional DotsImageInfo, which the span reads for its
 * width before the image result exists.
 */
package com.lorvodex.dots.markdown.image

import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.ImageSize
import io.noties.markwon.image.ImageSizeResolver

class DotsMarkdownAsyncDrawable(
    destination: String,
    loader: AsyncDrawableLoader,
    imageSizeResolver: ImageSizeResolver,
    size: ImageSize?
) : AsyncDrawable(destination, loader, imageSizeResolver, size) {

    var imageInfo: DotsImageInfo? = null
}
