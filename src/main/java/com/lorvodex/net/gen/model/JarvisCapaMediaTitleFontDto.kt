/*
 * Holds one title font entry from the network model along with its JSON key names, and Moshi
 * generates its adapter from the annotations. Only supportSmartColorType is required, and every
 * other value defaults to null. fontStyles and topics are arrays, so equals, hashCode and toString
 * are written by hand. They compare, hash and print those arrays by content rather than by array
 * identity.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.math.BigDecimal

/**
 * supportSmartColorType has no default, so the generated adapter fails when that key is missing or
 * null.
 */
@JsonClass(generateAdapter = true)
public data class JarvisCapaMediaTitleFontDto(
  @Json(name = "support_smart_color_type")
  public val supportSmartColorType: BigDecimal,
  @Json(name = "id")
  public val id: BigDecimal? = null,
  @Json(name = "name")
  public val name: String? = null,
  @Json(name = "icon")
  public val icon: String? = null,
  @Json(name = "source_package_url")
  public val sourcePackageUrl: String? = null,
  @Json(name = "source_package_md5")
  public val sourcePackageMd5: String? = null,
  @Json(name = "processor_type")
  public val processorType: BigDecimal? = null,
  @Json(name = "dynamic_source_package_url")
  public val dynamicSourcePackageUrl: String? = null,
  @Json(name = "dynamic_source_package_md5")
  public val dynamicSourcePackageMd5: String? = null,
  @Json(name = "composed_resource_url")
  public val composedResourceUrl: String? = null,
  @Json(name = "composed_resource_md5")
  public val composedResourceMd5: String? = null,
  @Json(name = "text")
  public val text: String? = null,
  @Json(name = "type")
  public val type: BigDecimal? = null,
  @Json(name = "font_styles")
  public val fontStyles: Array<JarvisFontStyleDto>? = null,
  @Json(name = "default_color")
  public val defaultColor: String? = null,
  @Json(name = "topics")
  public val topics: Array<JarvisCapaTopicDTO>? = null,
) {
  /**
   * Runs the patch hook first and returns its Boolean when a patch claims the call. Otherwise it
   * compares fields in declaration order and returns false at the first difference.
   */
  override fun equals(other: Any?): Boolean {
    // Hot-patch hook: a loaded patch may supply the result instead.
    val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, JarvisCapaMediaTitleFontDto::class.java, 46692)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) return true
    if (other !is JarvisCapaMediaTitleFontDto) return false
    // BigDecimal equality counts scale, so values of 1.0 and 1.00 make two entries unequal.
    if (supportSmartColorType != other.supportSmartColorType) return false
    if (id != other.id) return false
    if (name != other.name) return false
    if (icon != other.icon) return false
    if (sourcePackageUrl != other.sourcePackageUrl) return false
    if (sourcePackageMd5 != other.sourcePackageMd5) return false
    if (processorType != other.processorType) return false
    if (dynamicSourcePackageUrl != other.dynamicSourcePackageUrl) return false
    if (dynamicSourcePackageMd5 != other.dynamicSourcePackageMd5) return false
    if (composedResourceUrl != other.composedResourceUrl) return false
    if (composedResourceMd5 != other.composedResourceMd5) return false
    if (text != other.text) return false
    if (type != other.type) return false
    // contentEquals is true when both arrays are null, and it compares elements with their own
    // equals, so two separately decoded but equal arrays still match.
    if (!fontStyles.contentEquals(other.fontStyles)) return false
    if (defaultColor != other.defaultColor) return false
    if (!topics.contentEquals(other.topics)) return false

    return true
  }

  /**
   * Mixes each field in with the usual multiply-by-31 step, using 0 for null and contentHashCode
   * for arrays, so that objects equal under equals get the same hash.
   */
  override fun hashCode(): Int {
    var result = supportSmartColorType.hashCode()
    result = 31 * result + (id?.hashCode() ?: 0)
    result = 31 * result + (name?.hashCode() ?: 0)
    result = 31 * result + (icon?.hashCode() ?: 0)
    result = 31 * result + (sourcePackageUrl?.hashCode() ?: 0)
    result = 31 * result + (sourcePackageMd5?.hashCode() ?: 0)
    result = 31 * result + (processorType?.hashCode() ?: 0)
    result = 31 * result + (dynamicSourcePackageUrl?.hashCode() ?: 0)
    result = 31 * result + (dynamicSourcePackageMd5?.hashCode() ?: 0)
    result = 31 * result + (composedResourceUrl?.hashCode() ?: 0)
    result = 31 * result + (composedResourceMd5?.hashCode() ?: 0)
    result = 31 * result + (text?.hashCode() ?: 0)
    result = 31 * result + (type?.hashCode() ?: 0)
    // Example: two instances whose fontStyles arrays hold equal elements give the same value here,
    // while the arrays' own identity-based hashCode would usually differ.
    result = 31 * result + (fontStyles?.contentHashCode() ?: 0)
    result = 31 * result + (defaultColor?.hashCode() ?: 0)
    result = 31 * result + (topics?.contentHashCode() ?: 0)
    return result
  }

  /**
   * Arrays are printed with contentToString, so their elements appear instead of a type name and
   * identity hash; a null array prints as null.
   */
  override fun toString(): String =
      "JarvisCapaMediaTitleFontDto(supportSmartColorType=$supportSmartColorType, id=$id, name=$name, icon=$icon, sourcePackageUrl=$sourcePackageUrl, sourcePackageMd5=$sourcePackageMd5, processorType=$processorType, dynamicSourcePackageUrl=$dynamicSourcePackageUrl, dynamicSourcePackageMd5=$dynamicSourcePackageMd5, composedResourceUrl=$composedResourceUrl, composedResourceMd5=$composedResourceMd5, text=$text, type=$type, fontStyles=${fontStyles?.contentToString()}, defaultColor=$defaultColor, topics=${topics?.contentToString()})"
}
