/*
 * Holds one picture from a comment's pictures array: width, height, url and origin_url, each
 * optional and null by default, with a generated Moshi adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
public data class CommentCommentInfoPictures(
  @Json(name = "width")
  public var width: BigDecimal? = null,
  @Json(name = "height")
  public var height: BigDecimal? = null,
  @Json(name = "url")
  public var url: String? = null,
  @Json(name = "origin_url")
  public var originUrl: String? = null,
)
