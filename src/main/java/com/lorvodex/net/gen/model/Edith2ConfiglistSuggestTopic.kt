/*
 * Holds one suggested topic as ten nullable fields, each bound by @Json to a snake_case key and
 * defaulting to null, so any key may be absent from the JSON.
 * Edith2ConfiglistSuggestTopicJsonAdapter reads and writes it, and
 * Edith2ConfiglistSuggestTopicsRes holds an array of them.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistSuggestTopic(
    @Json(name = "id")
    var id: kotlin.String? = null,
    @Json(name = "name")
    var name: kotlin.String? = null,
    @Json(name = "link")
    var link: kotlin.String? = null,
    @Json(name = "style")
    var style: kotlin.String? = null,
    @Json(name = "track_id")
    var trackId: kotlin.String? = null,
    @Json(name = "track_type")
    var trackType: kotlin.String? = null,
    @Json(name = "smart")
    var smart: kotlin.Boolean? = null,
    @Json(name = "discuss_num")
    var discussNum: kotlin.String? = null,
    @Json(name = "allow_create")
    var allowCreate: kotlin.Boolean? = null,
    @Json(name = "recommend_info")
    var recommendInfo: kotlin.String? = null
) {
    /**
     * First offers the comparison to PatchProxy.proxy1Para, and when its result reports
     * isSupported, that result is returned and the field checks are skipped. Otherwise two
     * instances are equal when every one of the ten fields matches, with null equal only to null.
     */
    override fun equals(other: Any?): Boolean {
        val proxy: PatchProxyResult = PatchProxy.proxy1Para(other,this, Edith2ConfiglistSuggestTopic::class.java, 37494);
        if (proxy.isSupported) return proxy.result as Boolean
        if (this === other) return true
        if (other !is Edith2ConfiglistSuggestTopic) return false
        return (this.id == other.id &&
            this.name == other.name &&
            this.link == other.link &&
            this.style == other.style &&
            this.trackId == other.trackId &&
            this.trackType == other.trackType &&
            this.smart == other.smart &&
            this.discussNum == other.discussNum &&
            this.allowCreate == other.allowCreate &&
            this.recommendInfo == other.recommendInfo)
    }
    /**
     * Folds the fields in declaration order with multiplier 31, and a null field adds 0 through
     * Kotlin's nullable hashCode, so an all-null instance hashes to 0. The fields are var, so
     * changing one alters the hash.
     */
    override fun hashCode(): Int {
        var _hash = 0
        _hash = 31 * _hash + this.id.hashCode()
        _hash = 31 * _hash + this.name.hashCode()
        _hash = 31 * _hash + this.link.hashCode()
        _hash = 31 * _hash + this.style.hashCode()
        _hash = 31 * _hash + this.trackId.hashCode()
        _hash = 31 * _hash + this.trackType.hashCode()
        _hash = 31 * _hash + this.smart.hashCode()
        _hash = 31 * _hash + this.discussNum.hashCode()
        _hash = 31 * _hash + this.allowCreate.hashCode()
        _hash = 31 * _hash + this.recommendInfo.hashCode()
        return _hash
    }
    override fun toString(): String {
        return "Edith2ConfiglistSuggestTopic(id=${this.id}, name=${this.name}, link=${this.link}, style=${this.style}, trackId=${this.trackId}, trackType=${this.trackType}, smart=${this.smart}, discussNum=${this.discussNum}, allowCreate=${this.allowCreate}, recommendInfo=${this.recommendInfo})"
    }
}
