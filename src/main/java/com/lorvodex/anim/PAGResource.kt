/*
 * Gson-mapped wrapper around the string list stored under the JSON key "pag". It is compared and
 * hashed by that list.
 */
package com.lorvodex.anim

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

class PAGResource {
    @SerializedName("pag")
    private lateinit var pag: List<String>

    override fun equals(other: Any?): Boolean {
        PatchProxy.proxy1Para(other, this, PAGResource::class.java, 71373).let {
            if (it.isSupported) {
                return it.result as Boolean
            }
        }
        if (this === other) return true
        if (other !is PAGResource) return false

        // Two resources are equal only if their lists hold equal strings in the same order.
        if (pag != other.pag) return false

        return true
    }

    override fun hashCode(): Int {
        return pag.hashCode()
    }

    override fun toString(): String {
        return "PAGResource(pag=$pag)"
    }
}
