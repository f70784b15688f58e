/*
 * Holds one video template banner: a name, a picture URL, a jump URL, a description and a decimal
 * weight. Each is nullable and null by default, bound to a JSON key and exposed through
 * IJarvisVideoTemplateBanner. equals and hashCode use the same five fields.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class JarvisVideoTemplateBanner(
  @Json(name = "name")
  override val name: String? = null,
  @Json(name = "pic_url")
  override val picUrl: String? = null,
  @Json(name = "jump_url")
  override val jumpUrl: String? = null,
  @Json(name = "desc")
  override val desc: String? = null,
  @Json(name = "weight")
  override val weight: BigDecimal? = null
) : IJarvisVideoTemplateBanner {
  override fun equals(other: Any?): Boolean {
    val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, JarvisVideoTemplateBanner::class.java, 52080)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) return true
    // weight is compared with BigDecimal.equals, which also compares scale, so weights of 1.0 and
    // 1.00 make two banners unequal.
    return other is JarvisVideoTemplateBanner &&
        this.name == other.name &&
        this.picUrl == other.picUrl &&
        this.jumpUrl == other.jumpUrl &&
        this.desc == other.desc &&
        this.weight == other.weight
  }

  override fun hashCode(): Int {
    // The fields combine left to right as result = 31 * result + hash, with null counting as 0, so
    // a banner with every field null hashes to 0.
    var result = name ?.hashCode() ?: 0
    result = 31 * result + (picUrl ?.hashCode() ?: 0)
    result = 31 * result + (jumpUrl ?.hashCode() ?: 0)
    result = 31 * result + (desc ?.hashCode() ?: 0)
    result = 31 * result + (weight ?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "JarvisVideoTemplateBanner(name=$name, picUrl=$picUrl, jumpUrl=$jumpUrl, desc=$desc, weight=$weight)"
  }
}
