/*
 * Holds one font entry of a config list as a mutable Moshi-mapped data class in which every
 * property is nullable and defaults to null, so any key may be missing from the JSON. Since
 * fontStyles and topics are arrays, the data-class equality Kotlin generates would compare them by
 * reference. equals, hashCode and toString are therefore overridden to use content-based array
 * operations. equals first asks PatchProxy and returns its Boolean when supported, while hashCode
 * and toString read the fields directly.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * Data Class
 */
@JsonClass(generateAdapter = true)
data class Edith2ConfiglistTitleFonts(
    /**
     * 字体id
     */
    @Json(name = "id") var id: Int? = null,
    /**
     * 字体真实id
     */
    @Json(name = "real_id") var realId: Int? = null,
    /**
     * 字体名称
     */
    @Json(name = "name") var name: String? = null,
    /**
     * 字体图标
     */
    @Json(name = "icon") var icon: String? = null,
    @Json(name = "md5") var md5: String? = null,
    @Json(name = "font_styles") var fontStyles: Array<Edith2ConfiglistFontStyles>? = null,
    /**
     * 字体样式包下载地址
     */
    @Json(name = "source_package_url") var sourcePackageUrl: String? = null,
    /**
     * 字体样式包md5值
     */
    @Json(name = "source_package_md5") var sourcePackageMd5: String? = null,
    /**
     * 处理器类型
     */
    @Json(name = "processor_type") var processorType: Int? = null,
    /**
     * 字体包类型
     */
    @Json(name = "type") var type: Int? = null,
    @Json(name = "text_package") var textPackage: String? = null,
    /**
     * 动态字体资源下载地址
     */
    @Json(name = "dynamic_source_package_url") var dynamicSourcePackageUrl: String? = null,
    /**
     * 动态字体资源md5值
     */
    @Json(name = "dynamic_source_package_md5") var dynamicSourcePackageMd5: String? = null,
    /**
     * 默认示例文字
     */
    @Json(name = "text") var text: String? = null,
    @Json(name = "support_smart_color_type") var supportSmartColorType: String? = null,
    /**
     * 默认颜色
     */
    @Json(name = "default_color") var defaultColor: String? = null,
    /**
     * 标签
     */
    @Json(name = "topics") var topics: Array<Edith2ConfiglistTopic>? = null
){
    /**
     * Compares all seventeen properties in declaration order and returns false at the first
     * mismatch; two nulls count as equal for every field, arrays included, because contentEquals
     * accepts nullable arrays.
     */
    override fun equals(other: Any?): Boolean {
        // When PatchProxy reports support, its Boolean replaces the field comparison below.
        val patchProxyResult = PatchProxy.proxy1Para(other, this, Edith2ConfiglistTitleFonts::class.java, 38082)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is Edith2ConfiglistTitleFonts) return false

        if (this.id != other.id) return false
        if (this.realId != other.realId) return false
        if (this.name != other.name) return false
        if (this.icon != other.icon) return false
        if (this.md5 != other.md5) return false
        // contentEquals compares elements pairwise with their own equals, so two distinct arrays
        // holding equal styles count as equal.
        if (!(this.fontStyles contentEquals other.fontStyles)) return false
        if (this.sourcePackageUrl != other.sourcePackageUrl) return false
        if (this.sourcePackageMd5 != other.sourcePackageMd5) return false
        if (this.processorType != other.processorType) return false
        if (this.type != other.type) return false
        if (this.textPackage != other.textPackage) return false
        if (this.dynamicSourcePackageUrl != other.dynamicSourcePackageUrl) return false
        if (this.dynamicSourcePackageMd5 != other.dynamicSourcePackageMd5) return false
        if (this.text != other.text) return false
        if (this.supportSmartColorType != other.supportSmartColorType) return false
        if (this.defaultColor != other.defaultColor) return false
        if (!(this.topics contentEquals other.topics)) return false
        return true
    }

    /**
     * Folds the same seventeen fields that equals compares, using the 31 multiplier and 0 for
     * null, so equal objects hash alike; with every field null the result is 0. Because each
     * property is a var, reassigning a field changes the hash, so an instance should not be
     * modified while it is stored as a hash key.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (realId?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (md5?.hashCode() ?: 0)
        // contentHashCode hashes the array's elements rather than its identity, which keeps the
        // hash consistent with the contentEquals check.
        result = 31 * result + (fontStyles?.contentHashCode() ?: 0)
        result = 31 * result + (sourcePackageUrl?.hashCode() ?: 0)
        result = 31 * result + (sourcePackageMd5?.hashCode() ?: 0)
        result = 31 * result + (processorType?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (textPackage?.hashCode() ?: 0)
        result = 31 * result + (dynamicSourcePackageUrl?.hashCode() ?: 0)
        result = 31 * result + (dynamicSourcePackageMd5?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (supportSmartColorType?.hashCode() ?: 0)
        result = 31 * result + (defaultColor?.hashCode() ?: 0)
        result = 31 * result + (topics?.contentHashCode() ?: 0)
        return result
    }

    /**
     * Arrays are rendered with contentToString so that their elements appear in the text, and a
     * null array prints as null.
     */
    override fun toString(): String {
        return "Edith2ConfiglistTitleFonts(id=$id, realId=$realId, name=$name, icon=$icon, md5=$md5, fontStyles=${fontStyles?.contentToString()}, sourcePackageUrl=$sourcePackageUrl, sourcePackageMd5=$sourcePackageMd5, processorType=$processorType, type=$type, textPackage=$textPackage, dynamicSourcePackageUrl=$dynamicSourcePackageUrl, dynamicSourcePackageMd5=$dynamicSourcePackageMd5, text=$text, supportSmartColorType=$supportSmartColorType, defaultColor=$defaultColor, topics=${topics?.contentToString()})"
    }
}
