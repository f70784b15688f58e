/*
 * Holds one user's profile as read from JSON, with each property mapped to its snake_case key and
 * Moshi asked to generate the adapter. Every property is nullable and defaults to null, and most
 * counts and ids are kept as strings. Equality and hashing are written out by hand so that the Int
 * array is compared by its contents, and the nested image-template section is compared through its
 * own equals.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
data class JarvisCapaIdeaUserInfo (

    @Json(name = "wallet")
    var wallet: String? = null,

    @Json(name = "creations")
    var creations: String? = null,

    @Json(name = "use_count")
    var useCount: String? = null,

    @Json(name = "image_template_user_info")
    var imageTemplateUserInfo: JarvisCapaIdeaUserInfoImageTemplateUserInfo? = null,

    @Json(name = "total_creations")
    var totalCreations: String? = null,

    @Json(name = "total_use_count")
    var totalUseCount: String? = null,

    @Json(name = "nickname")
    var nickname: String? = null,

    @Json(name = "image_b")
    var imageB: String? = null,

    @Json(name = "image_s")
    var imageS: String? = null,

    @Json(name = "level_img")
    var levelImg: String? = null,

    @Json(name = "level_id")
    var levelId: String? = null,

    @Json(name = "rule_description_url")
    var ruleDescriptionUrl: String? = null,

    @Json(name = "attention_relation")
    var attentionRelation: Int? = null,

    @Json(name = "resume")
    var resume: String? = null,

    @Json(name = "idea_creator_types")
    var ideaCreatorTypes: Array<Int?>? =null

) {
    override fun equals(other: Any?): Boolean {
        // When the returned proxy reports isSupported, its result is cast to Boolean and returned,
        // and none of the field checks below run.
        val proxy = PatchProxy.proxy1Para(other, this, JarvisCapaIdeaUserInfo::class.java, 46460);
        if (proxy.isSupported) { return proxy.result as Boolean };

        if (this === other) return true
        if (other !is JarvisCapaIdeaUserInfo) return false

        other as JarvisCapaIdeaUserInfo

        if (wallet != other.wallet) return false
        if (creations != other.creations) return false
        if (useCount != other.useCount) return false
        if (imageTemplateUserInfo != other.imageTemplateUserInfo) return false
        if (totalCreations != other.totalCreations) return false
        if (totalUseCount != other.totalUseCount) return false
        if (nickname != other.nickname) return false
        if (imageB != other.imageB) return false
        if (imageS != other.imageS) return false
        if (levelImg != other.levelImg) return false
        if (levelId != other.levelId) return false
        if (ruleDescriptionUrl != other.ruleDescriptionUrl) return false
        if (attentionRelation != other.attentionRelation) return false
        if (resume != other.resume) return false
        // Arrays.equals compares element by element, so two distinct arrays holding [1, null] are
        // equal, as are two null arrays; != on arrays would compare only references.
        if (!java.util.Arrays.equals(ideaCreatorTypes, other.ideaCreatorTypes)) return false

        return true
    }

    /**
     * Folds each field in as 31 * result + fieldHash, with null counting as 0, and Int overflow
     * wraps. Because every field is a var, changing one after the object is used as a hash key
     * changes this value.
     */
    override fun hashCode(): Int {
        var result = wallet?.hashCode() ?: 0
        result = 31 * result + (creations?.hashCode() ?: 0)
        result = 31 * result + (useCount?.hashCode() ?: 0)
        result = 31 * result + (imageTemplateUserInfo?.hashCode() ?: 0)
        result = 31 * result + (totalCreations?.hashCode() ?: 0)
        result = 31 * result + (totalUseCount?.hashCode() ?: 0)
        result = 31 * result + (nickname?.hashCode() ?: 0)
        result = 31 * result + (imageB?.hashCode() ?: 0)
        result = 31 * result + (imageS?.hashCode() ?: 0)
        result = 31 * result + (levelImg?.hashCode() ?: 0)
        result = 31 * result + (levelId?.hashCode() ?: 0)
        result = 31 * result + (ruleDescriptionUrl?.hashCode() ?: 0)
        // An Int hashes to its own value, so an attentionRelation of 5 adds exactly 5.
        result = 31 * result + (attentionRelation ?: 0)
        result = 31 * result + (resume?.hashCode() ?: 0)
        // contentHashCode pairs with the Arrays.equals check, so arrays with equal elements hash
        // alike.
        result = 31 * result + (ideaCreatorTypes?.contentHashCode() ?: 0)
        return result
    }
}
