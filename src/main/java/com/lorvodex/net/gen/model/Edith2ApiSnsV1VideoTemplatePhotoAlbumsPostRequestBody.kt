/*
 * Request body for the photo-albums call, mapped to JSON keys by its @Json names, with Moshi
 * generating its adapter. weight and version have no default, and every other field defaults to
 * null. The data class equals and hashCode compare recommendFragmentInfos by array reference, not
 * by contents.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody(
  @Json(name = "weight")
  val weight: BigDecimal,
  @Json(name = "version")
  val version: BigDecimal,
  @Json(name = "photo_album_id")
  val photoAlbumId: BigDecimal? = null,
  @Json(name = "category_id")
  val categoryId: BigDecimal? = null,
  @Json(name = "page_size")
  val pageSize: String? = null,
  @Json(name = "is_position")
  val isPosition: Boolean? = null,
  @Json(name = "source")
  val source: BigDecimal? = null,
  @Json(name = "recommend_album_id")
  val recommendAlbumId: BigDecimal? = null,
  @Json(name = "recommend_fragment_infos")
  val recommendFragmentInfos: Array<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>? = null,
)
