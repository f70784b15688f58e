/*
 * Wraps a response's topics as one nullable array under the JSON key "topics", which
 * Edith2ConfiglistSuggestTopicsResJsonAdapter reads and writes.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistSuggestTopicsRes(
    @Json(name = "topics")
    var topics: Array<Edith2ConfiglistSuggestTopic>? = null
) {
    /**
     * After the PatchProxy check, compares the arrays element by element with contentEquals, so
     * two null arrays are equal, and hashCode agrees through contentHashCode.
     */
    override fun equals(other: Any?): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(other,this, Edith2ConfiglistSuggestTopicsRes::class.java, 37565);
        if (proxy.isSupported) return proxy.result as Boolean
        if (this === other) return true
        if (other !is Edith2ConfiglistSuggestTopicsRes) return false
        return this.topics.contentEquals(other.topics)
    }
    override fun hashCode(): Int {
        var _hash = 0
        _hash = 31 * _hash + this.topics.contentHashCode()
        return _hash
    }
    override fun toString(): String {
        return "Edith2ConfiglistSuggestTopicsRes(topics=${java.util.Arrays.toString(this.topics)})"
    }
}
