package com.meltezo.bitmap_utils.decoder

import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder

class XhsImageDecodeOptions(imageDecodeOptionsBuilder: ImageDecodeOptionsBuilder<ImageDecodeOptionsBuilder<*>>) :
    ImageDecodeOptions(imageDecodeOptionsBuilder) {

    /**
     * Equal only for the same runtime class; compares each listed field, and the custom decoders
     * by equals, with two null decoders counting as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (null != other && javaClass == other.javaClass) {
            val that = other as ImageDecodeOptions
            if (b != that.b) {
                false
            } else if (c != that.c) {
                false
            } else if (d != that.d) {
                false
            } else if (e != that.e) {
                false
            } else if (f != that.f) {
                false
            } else if (!(customImageDecoder?.equals(that.customImageDecoder) ?: (that.customImageDecoder == null))) {
                false
            } else if (h != that.h) {
                false
            } else if (i != that.i) {
                false
            } else {
                j == that.j
            }
        } else {
            false
        }
    }

    /**
     * hashCode is left to ImageDecodeOptions.
     */
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
