/*
 * Holds a nullable array of goods ID strings, null by default, as the goodsIds property declared
 * by IEdith2AIDetectResponse. Arrays use identity in their own equals and hashCode, so these
 * overrides work on array contents instead. equals first defers to PatchProxy when its result
 * reports support.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
public data class Edith2AIDetectResponse(
  @Json(name="goods_ids")
  public override val goodsIds: Array<String>? = null
) : IEdith2AIDetectResponse {
  public override fun equals(other: Any?): Boolean {
    val patchProxyResult = PatchProxy.proxy1Para(other,this,Edith2AIDetectResponse::class.java,35043)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Boolean
    }else {
      if (this === other) {
        return true
      }

      if (other !is Edith2AIDetectResponse) {
        return false
      }

      // Arrays compare by content here, so two responses holding equal but distinct arrays are
      // equal.
      if (!goodsIds.contentEquals(other.goodsIds)) {
        return false
      }

      return true
    }

  }

  /**
   * A null array hashes to 0, and equal contents give equal hashes, as equals needs.
   */
  public override fun hashCode(): Int = goodsIds.contentHashCode()

  public override fun toString(): String = buildString(33) {
      append("Edith2AIDetectResponse").append("(")
      append("goodsIds=").append(goodsIds.contentToString())
      append(")")
  }
}
