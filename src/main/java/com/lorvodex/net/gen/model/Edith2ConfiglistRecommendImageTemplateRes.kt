/*
 * Holds an optional array of image template items and is marked so that a JSON adapter is
 * generated for it. Equality, hashing and toString are overridden to work on the array's contents
 * rather than its identity.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.util.Arrays

@JsonClass(generateAdapter = true)
public data class Edith2ConfiglistRecommendImageTemplateRes(
  @Json(name = "image_template_items")
  public val imageTemplateItems: Array<Edith2ImageTemplateInfo>? = null
) {
  /**
   * Returns the PatchProxy answer when it is supported. Otherwise two instances are equal when
   * their arrays match element by element, and two null arrays also match.
   */
  public override fun equals(other: Any?): Boolean {
    val result: PatchProxyResult = PatchProxy.proxy1Para(other, this,
        Edith2ConfiglistRecommendImageTemplateRes::class.java, 37360)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) return true
    if (other !is Edith2ConfiglistRecommendImageTemplateRes) return false

    if (!Arrays.equals(this.imageTemplateItems, other.imageTemplateItems)) return false

    return true
  }

  public override fun hashCode(): Int {
    var result = 0
    result = 31 * result + (imageTemplateItems?.let(Arrays::hashCode) ?: 0)

    return result
  }

  public override fun toString(): String {
    val result = StringBuilder("Edith2ConfiglistRecommendImageTemplateRes")
    result.append("(")
    result.append("imageTemplateItems=")
    result.append(imageTemplateItems?.let(Arrays::toString))
    result.append(')')

    return result.toString()
  }
}
