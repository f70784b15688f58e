/*
 * Implements IJarvisGoodsInfoDto with five nullable fields, all defaulting to null; price is a
 * BigDecimal and JSON "price_desc" maps to priceDesc.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
public data class JarvisGoodsInfoDto(
  @Json(name = "id")
  override val id: String? = null,
  @Json(name = "image")
  override val image: String? = null,
  @Json(name = "price")
  override val price: BigDecimal? = null,
  @Json(name = "subtitle")
  override val subtitle: String? = null,
  @Json(name = "price_desc")
  override val priceDesc: String? = null,
) : IJarvisGoodsInfoDto
