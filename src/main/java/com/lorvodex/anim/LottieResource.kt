/*
 * Gson-mapped wrapper around the string list stored under the JSON key "lottie". It is compared
 * and hashed by that list.
 */
package com.lorvodex.anim

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

class LottieResource {
    /**
     * This field is private and has no accessor, so only Gson's reflection and this class's own
     * methods touch it. Reading it before it is filled throws.
     */
    @SerializedName("lottie")
    private lateinit var lottie: List<String>
    override fun equals(other: Any?): Boolean {
        PatchProxy.proxy1Para(other, this, LottieResource::class.java, 71336).let {
            if (it.isSupported) {
                return it.result as Boolean
            }
        }
        if (this === other) return true
        if (other !is LottieResource) return false

        // List equality is used, so both lists must hold equal strings in the same order.
        if (lottie != other.lottie) return false

        return true
    }

    override fun hashCode(): Int {
        return lottie.hashCode()
    }

    override fun toString(): String {
        return "LottieResource(lottie=$lottie)"
    }
}
