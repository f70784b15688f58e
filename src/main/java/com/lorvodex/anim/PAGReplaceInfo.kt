/*
 * One entry of PAGInfo.replaceInfo, made of an image string and an integer index. Equality and
 * hashing use both fields.
 */
package com.lorvodex.anim

import com.lorvodex.robust.PatchProxy

class PAGReplaceInfo {
    /**
     * Must be assigned before equals, hashCode or toString runs, because each of them reads it.
     */
    lateinit var image: String
    var index: Int = 0

    override fun equals(other: Any?): Boolean {
        PatchProxy.proxy1Para(other, this, PAGReplaceInfo::class.java, 71363).let {
            if (it.isSupported) {
                return it.result as Boolean
            }
        }
        if (this === other) return true
        if (other !is PAGReplaceInfo) return false

        if (image != other.image) return false
        if (index != other.index) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, image "a" (97) with index 3 gives 97*31+3 = 3010.
        var result = image.hashCode()
        result = 31 * result + index
        return result
    }

    override fun toString(): String {
        return "PAGReplaceInfo(image=$image, index=$index)"
    }
}
