/*
 * Holds one image's JSON-mapped data, with value equality over all nine fields: its URLs, size,
 * file id, source avatar and nickname, link and user id. The @SerializedName keys give each field
 * its JSON name for Gson. Every constructor parameter has a default, so missing keys keep the
 * empty string or 0. Several fields are private. Outside code reads the URL only through getUrl,
 * plus the public properties, while equals, hashCode and toString see every field.
 */
package com.qualenex.diandian.nordador.entry

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

class ImageBrowserInfo(
    @SerializedName("url")
    private val url: String = "",
    @SerializedName("url_size_large")
    private val urlSizeLarge: String = "",
    @SerializedName("width")
    private val width: Number = 0,
    @SerializedName("height")
    private val height: Number = 0,
    @SerializedName("file_id")
    val fileId: String = "",
    @SerializedName("source_avatar")
    val sourceAvatar: String = "",
    @SerializedName("source_nickname")
    val sourceNickname: String = "",
    @SerializedName("link")
    val link: String = "",
    @SerializedName("user_id")
    private val userId: String = "",
) {
    /**
     * Returns the proxy's result when PatchProxy reports isSupported, and otherwise the private
     * url field.
     */
    fun getUrl(): String {
        val proxy = PatchProxy.proxy0Para(this, ImageBrowserInfo::class.java, 89598)
        if (proxy.isSupported) {
            return proxy.result as String
        }
        return url
    }

    override fun equals(other: Any?): Boolean {
        val proxy = PatchProxy.proxy1Para(other, this, ImageBrowserInfo::class.java, 89610)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        if (this === other) return true
        if (other !is ImageBrowserInfo) return false
        
        if (url != other.url) return false
        if (urlSizeLarge != other.urlSizeLarge) return false
        // Width and height are compared with Number.equals, so an Int 0 and a Double 0.0 count as
        // different.
        if (width != other.width) return false
        if (height != other.height) return false
        if (fileId != other.fileId) return false
        if (sourceAvatar != other.sourceAvatar) return false
        if (sourceNickname != other.sourceNickname) return false
        if (link != other.link) return false
        if (userId != other.userId) return false
        
        return true
    }

    /**
     * Mixes the same nine fields as equals, using the multiplier 31. An all-default instance
     * hashes to 0, because empty strings and the Int 0 each hash to 0.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + urlSizeLarge.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + fileId.hashCode()
        result = 31 * result + sourceAvatar.hashCode()
        result = 31 * result + sourceNickname.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageBrowserInfo(url=$url, urlSizeLarge=$urlSizeLarge, width=$width, height=$height, fileId=$fileId, sourceAvatar=$sourceAvatar, sourceNickname=$sourceNickname, link=$link, userId=$userId)"
    }
}
