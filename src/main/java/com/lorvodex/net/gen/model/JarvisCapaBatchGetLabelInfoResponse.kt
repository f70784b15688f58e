/*
 * Holds three optional arrays of locations, users and goods, each null by default. equals,
 * hashCode and toString are overridden to work on array contents, because a data class would
 * otherwise compare and print arrays by reference.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * 批量获取标签信息接口响应
 */
@JsonClass(generateAdapter = true)
public data class JarvisCapaBatchGetLabelInfoResponse(
  /**
   * 地点信息
   */
  @Json(name = "locations")
  val locations: Array<JarvisLocationDescInfo>? = null,
  /**
   * 用户信息
   */
  @Json(name = "users")
  val users: Array<JarvisCapaUserInfo>? = null,
  /**
   * 商品信息
   */
  @Json(name = "goods")
  val goods: Array<JarvisCapaGoodInfo>? = null
) {
  /**
   * When PatchProxy reports a supported result, that Boolean is returned and the comparison is
   * skipped.
   */
  override fun equals(other: Any?): Boolean {
    val proxy45299 = PatchProxy.proxy1Para(other, this,
            JarvisCapaBatchGetLabelInfoResponse::class.java, 45299)
    if (proxy45299.isSupported) {
      return (proxy45299.result as Boolean)
    }
    if (this === other) return true
    if (other !is JarvisCapaBatchGetLabelInfoResponse) return false
    // Arrays are compared by content, not by reference
    if (!locations.contentEquals(other.locations)) return false
    // contentEquals treats two null arrays as equal, but a null array and an empty one as
    // different.
    if (!users.contentEquals(other.users)) return false
    if (!goods.contentEquals(other.goods)) return false
    return true
  }

  override fun hashCode(): Int {
    // A null array counts as 0, and each further field folds in with factor 31. This keeps
    // hashCode consistent with the content-based equals.
    var result = locations?.contentHashCode() ?: 0
    result = 31 * result + (users?.contentHashCode() ?: 0)
    result = 31 * result + (goods?.contentHashCode() ?: 0)
    return result
  }

  /**
   * A null array prints as "null" through the string template.
   */
  override fun toString(): String =
      "JarvisCapaBatchGetLabelInfoResponse(locations=${locations?.contentToString()}, users=${users?.contentToString()}, goods=${goods?.contentToString()})"
}
