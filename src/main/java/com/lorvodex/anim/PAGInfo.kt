/*
 * Describes one PAG animation: a URL, a loop count and optional image replacements read from the
 * JSON keys loop_count and replace_info, plus a local-file flag. equals, hashCode and toString
 * read localFile through its getter, so each of them also passes through that getter's PatchProxy
 * check.
 */
package com.lorvodex.anim

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

class PAGInfo(
    val url: String,
    @SerializedName("loop_count")
    val loopCount: Int = 0,
    @SerializedName("replace_info")
    val replaceInfo: List<PAGReplaceInfo>? = null,
    localFile: Boolean = false
) {
    /**
     * The value is stored from the constructor argument. The custom getter lets PatchProxy supply
     * a value in place of the backing field whenever it reports isSupported.
     */
    val localFile: Boolean = localFile
        get() {
            PatchProxy.proxy0Para(this, PAGInfo::class.java, 71339).let {
                if (it.isSupported) {
                    return it.result as Boolean
                }
            }
            return field
        }

    override fun equals(other: Any?): Boolean {
        PatchProxy.proxy1Para(other,this, PAGInfo::class.java,71349).let {
            if (it.isSupported) {
                return it.result as Boolean
            }
        }
        if (this === other) return true
        if (other !is PAGInfo) return false

        if (url != other.url) return false
        if (loopCount != other.loopCount) return false
        // List equality is used, so replacements must match in the same order, and null equals
        // only null.
        if (replaceInfo != other.replaceInfo) return false
        if (localFile != other.localFile) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, url "a" (97), loopCount 2, replaceInfo null and localFile true give 97*31+2
        // = 3009, then 3009*31+0 = 93279, then 93279*31+1 = 2891650.
        var result = url.hashCode()
        result = 31 * result + loopCount
        result = 31 * result + (replaceInfo?.hashCode() ?: 0)
        result = 31 * result + (if (localFile) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "PAGInfo(url=$url, loopCount=$loopCount, replaceInfo=$replaceInfo, isLocalFile=$localFile)"
    }
}
