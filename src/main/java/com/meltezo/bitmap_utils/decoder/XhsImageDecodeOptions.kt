/*
 * Fresco ImageDecodeOptions subclass whose equality compares only the frame flags, bitmap config,
 * custom decoder, bitmap transformation, colour space and maximum dimension, while its hash comes
 * from the parent class.
 */
package com.meltezo.bitmap_utils.decoder

import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder

class XhsImageDecodeOptions(imageDecodeOptionsBuilder: ImageDecodeOptionsBuilder<ImageDecodeOptionsBuilder<*>>) :
    ImageDecodeOptions(imageDecodeOptionsBuilder) {

    /**
     * Both objects must have exactly the same runtime class, so a plain ImageDecodeOptions never
     * equals one of these. customImageDecoder uses its own equals when present, otherwise both
     * must be null, and the remaining fields use Kotlin ==.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (null != other && javaClass == other.javaClass) {
            val that = other as ImageDecodeOptions
            if (decodePreviewFrame != that.decodePreviewFrame) {
                false
            } else if (useLastFrameForPreview != that.useLastFrameForPreview) {
                false
            } else if (decodeAllFrames != that.decodeAllFrames) {
                false
            } else if (forceStaticImage != that.forceStaticImage) {
                false
            } else if (bitmapConfig != that.bitmapConfig) {
                false
            } else if (!(customImageDecoder?.equals(that.customImageDecoder) ?: (that.customImageDecoder == null))) {
                false
            } else if (bitmapTransformation != that.bitmapTransformation) {
                false
            } else if (colorSpace != that.colorSpace) {
                false
            } else {
                maxDimensionPx == that.maxDimensionPx
            }
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
