package com.lorvodex.rich_text.latex.drawable.async

import com.lorvodex.rich_text.latex.LatexInfo
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableLoader
import io.noties.markwon.image.ImageSize
import io.noties.markwon.image.ImageSizeResolver

/**
 * Latex 的 AsyncDrawable
 */
class LatexAsyncDrawable(val latexInfo: LatexInfo, loader: AsyncDrawableLoader, imageSizeResolver: ImageSizeResolver, imageSize: ImageSize?) : AsyncDrawable(latexInfo.latex, loader, imageSizeResolver, imageSize) {

}
