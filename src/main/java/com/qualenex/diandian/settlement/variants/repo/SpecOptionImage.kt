/*
 * An image-type option value: the shared OptionValue plus an image URL and a multiline flag that
 * defaults to true when not given.
 */
package com.qualenex.diandian.settlement.variants.repo

import com.lorvodex.robust.PatchProxy

class SpecOptionImage(
    override val optionValue: OptionValue,
    val imageUrl: String,
    val isBigImgMultiline: Boolean = true
) : SpecOptionValue() {

    override fun equals(other: Any?): Boolean {
        val result = PatchProxy.proxy1Para(other, this, SpecOptionImage::class.java, 16935)
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (this === other) return true
        if (other !is SpecOptionImage) return false

        // Equality requires the same subclass, so an image value and a text value that wrap an
        // equal OptionValue are never equal.
        if (optionValue != other.optionValue) return false
        if (imageUrl != other.imageUrl) return false
        if (isBigImgMultiline != other.isBigImgMultiline) return false

        return true
    }

    override fun hashCode(): Int {
        var result = optionValue.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + isBigImgMultiline.hashCode()
        return result
    }

    override fun toString(): String {
        // The labels here, value and bigImgMultiline, differ from the property names.
        return "SpecOptionImage(value=$optionValue, imageUrl=$imageUrl, bigImgMultiline=$isBigImgMultiline)"
    }
}
