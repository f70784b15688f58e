/*
 * Carries a topic's optional id, name, image, link and discussion count, read from the keys "id",
 * "name", "image", "link" and "discuss_num". Each field is null by default and is exposed through
 * IJarvisTopicInfo. copy and equals consult PatchProxy first and use its result when it reports
 * the call supported. Otherwise they work field by field, as hashCode and toString always do.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import java.math.BigDecimal

/**
 * 话题信息
 *
 * @param id 话题id
 * @param name 话题名称
 * @param image 话题图片
 * @param link 话题链接
 * @param discussNum 讨论数
 */
@JsonClass(generateAdapter = true)
public class JarvisTopicInfo(
    /**
     * 话题id
     */
    @Json(name = "id")
    override val id: String? = null,
    /**
     * 话题名称
     */
    @Json(name = "name")
    override val name: String? = null,
    /**
     * 话题图片
     */
    @Json(name = "image")
    override val image: String? = null,
    /**
     * 话题链接
     */
    @Json(name = "link")
    override val link: String? = null,
    /**
     * 讨论数
     */
    @Json(name = "discuss_num")
    override val discussNum: BigDecimal? = null,
) : IJarvisTopicInfo {
    public fun copy(
        @Json(name = "id") id: String?,
        @Json(name = "name") name: String?,
        @Json(name = "image") image: String?,
        @Json(name = "link") link: String?,
        @Json(name = "discuss_num") discussNum: BigDecimal?,
    ): JarvisTopicInfo {
        // copy has no default arguments, so every field must be passed even to change only one.
        val proxy5Para = PatchProxy.proxy5Para(id, name, image, link, discussNum, this, JarvisTopicInfo::class.java,
            51873)
        if (proxy5Para.isSupported) return proxy5Para.result as JarvisTopicInfo
        return JarvisTopicInfo(id, name, image, link, discussNum)
    }

    public override fun equals(other: Any?): Boolean {
        val proxy1Para = PatchProxy.proxy1Para(other, this, JarvisTopicInfo::class.java, 51874)
        if (proxy1Para.isSupported) return proxy1Para.result as Boolean
        if (this === other) return true
        if (other !is JarvisTopicInfo) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (image != other.image) return false
        if (link != other.link) return false
        // discussNum uses BigDecimal.equals, which also compares scale, so counts of 1.0 and 1.00
        // make two topics unequal.
        if (discussNum != other.discussNum) return false
        return true
    }

    public override fun hashCode(): Int {
        // A null field contributes 0 through Kotlin's nullable hashCode, and each step multiplies
        // by 31 before adding the next field.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + discussNum.hashCode()
        return result
    }

    public override fun toString(): String {
        return "JarvisTopicInfo(id=$id, name=$name, image=$image, link=$link, discussNum=$discussNum)"
    }
}
