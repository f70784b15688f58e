/*
 * Holds one style entry read from JSON: card hash list, music info, image, name, description and
 * numeric id, all nullable and null by default.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Array property means data-class equality compares cardHashList by reference.
 */
@JsonClass(generateAdapter = true)
data class JarvisCapaOneKeyStyleDTO(
  @Json(name = "card_hash_list")
  val cardHashList: Array<JarvisCapaCardHashDTO>? = null,
  @Json(name = "music_info")
  val musicInfo: JarvisCapaOneKeyMusicDTO? = null,
  @Json(name = "image")
  val image: String? = null,
  @Json(name = "name")
  val name: String? = null,
  @Json(name = "desc")
  val desc: String? = null,
  @Json(name = "id")
  val id: Int? = null
)
