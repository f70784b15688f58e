/*
 * Holds a recommendation title, a description and a template array, all null by default. Equality,
 * hashing and text form use the array's contents rather than its identity.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
data class Edith2RecommendRes(
  @Json(name = "recommend_title")
  val recommendTitle: String? = null,
  @Json(name = "recommend_desc")
  val recommendDesc: String? = null,
  @Json(name = "templates")
  val templates: Array<Edith2ConfiglistPhotoAlbums>? = null
) : IEdith2RecommendRes {
  override fun equals(other: Any?): Boolean {
    // Robust hot-patch hook
    val proxy = PatchProxy.proxy1Para(other, this, Edith2RecommendRes::class.java, 41106)
    if(proxy.isSupported) {
      return proxy.result as Boolean
    }
    if (this === other) return true
    if (other !is Edith2RecommendRes) return false
    if (recommendTitle != other.recommendTitle) return false
    if (recommendDesc != other.recommendDesc) return false
    // Arrays compare by reference under ==, so contentEquals is used here. Two null arrays count
    // as equal.
    if (!(templates contentEquals other.templates)) return false
    return true
  }

  override fun hashCode(): Int {
    var result = recommendTitle?.hashCode() ?: 0
    result = 31 * result + (recommendDesc?.hashCode() ?: 0)
    // contentHashCode agrees with contentEquals, so equal instances hash alike.
    result = 31 * result + (templates?.contentHashCode() ?: 0)
    return result
  }

  override fun toString() =
      "Edith2RecommendRes(recommendTitle=$recommendTitle, recommendDesc=$recommendDesc, templates=${templates?.contentToString()})"
}
