/*
 * A Gson-mapped, Serializable item for one image in a paged image list. Equality, hashing and
 * toString all use the same four fields, and only scene has a public getter.
 */
package com.lorvodex.dots.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 分页图片item
class GeneratedImagePageItem(
    // 图片链接
    @SerializedName("url")
    private val url: String,
    // 图片唯一id
    @SerializedName("file_id")
    private val fileId: String = "",
    @SerializedName("scene")
    private val scene: String = "",
    @SerializedName("send_image_url")
    private val sendImageUrl: String = "",
) : Serializable {
    fun getScene(): String = scene

    /**
     * Two items are equal only when url, fileId, scene and sendImageUrl all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedImagePageItem) return false

        if (url != other.url) return false
        if (fileId != other.fileId) return false
        if (scene != other.scene) return false
        if (sendImageUrl != other.sendImageUrl) return false

        return true
    }

    /**
     * Fields are combined with the multiplier 31 and cover the same fields as equals, so equal
     * items always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + fileId.hashCode()
        result = 31 * result + scene.hashCode()
        result = 31 * result + sendImageUrl.hashCode()
        return result
    }

    override fun toString(): String =
        "GeneratedImagePageItem(url=$url, fileId=$fileId, scene=$scene, sendImageUrl=$sendImageUrl)"
}
