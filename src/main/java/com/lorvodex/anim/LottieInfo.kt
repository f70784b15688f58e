/*
 * Holds one Lottie URL and compares, hashes and prints it by value.
 */
package com.lorvodex.anim

import com.lorvodex.robust.PatchProxy

class LottieInfo {
    /**
     * This is lateinit, and equals, hashCode and toString all read it. Calling any of them before
     * it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var url: String
    override fun equals(other: Any?): Boolean {
        PatchProxy.proxy1Para(other, this, LottieInfo::class.java, 71316).let {
            if (it.isSupported) {
                return it.result as Boolean
            }
        }
        if (this === other) return true
        if (other !is LottieInfo) return false

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url.hashCode()
    }

    override fun toString(): String {
        return "LottieInfo(url=$url)"
    }
}
