/*
 * Describes a DSL template by type, name, version, url and md5, with a looser equality and a
 * conversion to DslTemplateInfo.
 */
package com.lorvodex.xyspark.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.xyspark.utils.IDslTemplateInfo

data class XYSparkTemplateInfo(
    @SerializedName("type")
    val type: String = "DSL",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("version")
    var version: String = "",
    @SerializedName("url")
    var url: String = "",
    @SerializedName("md5")
    var md5: String = "",
) : IDslTemplateInfo {

    /**
     * Type, name and version must all match, and then either the trimmed url or the trimmed md5
     * must match; for example, the same url with a different md5 still counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is XYSparkTemplateInfo) return false
        return TextUtils.equals(type, other.type)
                && TextUtils.equals(name, other.name)
                && TextUtils.equals(version, other.version)
                && (TextUtils.equals(url.trim(), other.url.trim())
                || TextUtils.equals(md5.trim(), other.md5.trim()))
    }

    /**
     * Only type, name and version are hashed, because url and md5 can differ between equal
     * objects, and equal objects must share a hash.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + version.hashCode()
        return result
    }

    /**
     * This no-argument overload passes every current field to the generated copy, giving a
     * field-for-field duplicate.
     */
    fun copy(): XYSparkTemplateInfo = copy(
        type = type,
        name = name,
        version = version,
        url = url,
        md5 = md5
    )

    /**
     * type is not carried over; only name, version, url and md5 are passed, in that order.
     */
    fun toDslTemplateInfo() = DslTemplateInfo(
        name,
        version,
        url,
        md5
    )
}
