/*
 * Holds a tag's optional Int id and String name, read from the JSON keys "id" and "name" and both
 * null by default, and exposes them through IJarvisTemplateTagInfoDTO. copy and equals ask
 * PatchProxy first and return its result when it reports the call supported. Otherwise they build
 * or compare by field values; hashCode and toString always read the fields directly.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * 模板标签信息
 *
 * @param id 标签id
 * @param name 标签名称
 */
@JsonClass(generateAdapter = true)
public class JarvisTemplateTagInfoDTO(
    /**
     * 标签id
     */
    @Json(name = "id")
    override val id: Int? = null,
    /**
     * 标签名称
     */
    @Json(name = "name")
    override val name: String? = null,
) : IJarvisTemplateTagInfoDTO {
    public fun copy(@Json(name = "id") id: Int?, @Json(name = "name") name: String?): JarvisTemplateTagInfoDTO {
        // copy declares no default arguments, so both values must be passed even to change one.
        val proxy2Para = PatchProxy.proxy2Para(id, name, this, JarvisTemplateTagInfoDTO::class.java, 51816)
        if (proxy2Para.isSupported) return proxy2Para.result as JarvisTemplateTagInfoDTO
        return JarvisTemplateTagInfoDTO(id, name)
    }

    public override fun equals(other: Any?): Boolean {
        val proxy1Para = PatchProxy.proxy1Para(other, this, JarvisTemplateTagInfoDTO::class.java, 51818)
        if (proxy1Para.isSupported) return proxy1Para.result as Boolean
        if (this === other) return true
        if (other !is JarvisTemplateTagInfoDTO) return false
        if (id != other.id) return false
        if (name != other.name) return false
        return true
    }

    public override fun hashCode(): Int {
        // A null field hashes to 0 through Kotlin's nullable hashCode, so a tag with both fields
        // null hashes to 0.
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    public override fun toString(): String {
        return "JarvisTemplateTagInfoDTO(id=$id, name=$name)"
    }
}
