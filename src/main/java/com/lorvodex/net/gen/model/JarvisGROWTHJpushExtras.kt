/*
 * Holds a push payload's optional extra fields, each null when its key is absent; need_folded is a
 * nullable Boolean and badge a BigDecimal, which keeps its exact decimal form.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisGROWTHJpushExtras (
  @Json(name = "track_key")
  val trackKey: kotlin.String? = null,
  @Json(name = "image")
  val image: kotlin.String? = null,
  @Json(name = "link")
  val link: kotlin.String? = null,
  @Json(name = "need_folded")
  val needFolded: kotlin.Boolean? = null,
  @Json(name = "badge")
  val badge: java.math.BigDecimal? = null,
  @Json(name = "label")
  val label: kotlin.String? = null,
  @Json(name = "prop_id")
  val propId: kotlin.String? = null,
  @Json(name = "cid")
  val cid: kotlin.String? = null
)
