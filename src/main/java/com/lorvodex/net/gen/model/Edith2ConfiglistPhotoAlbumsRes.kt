/*
 * Holds one page of photo albums with has_next, plus category_id and version as BigDecimal; every
 * field is optional and defaults to null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
data class Edith2ConfiglistPhotoAlbumsRes(
  @Json(name = "has_next")
  val hasNext: Boolean? = null,
  @Json(name = "photo_albums")
  val photoAlbums: Array<Edith2ConfiglistPhotoAlbums>? = null,
  @Json(name = "category_id")
  val categoryId: BigDecimal? = null,
  @Json(name = "version")
  val version: BigDecimal? = null,
)
