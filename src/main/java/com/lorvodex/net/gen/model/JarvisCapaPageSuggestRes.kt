/*
 * Holds the four optional result arrays of a page suggestion response, each null when its JSON key
 * is absent, with a Moshi adapter requested.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JarvisCapaPageSuggestRes(
  @Json(name = "users") 
  val users: Array<JarvisCapaUserInfo>? = null,
  @Json(name = "locations") 
  val locations: Array<JarvisCapaLocationInfo>? = null,
  @Json(name = "goods") 
  val goods: Array<JarvisCapaGoodInfo>? = null,
  @Json(name =  "live_lessons") 
  val liveLessons: Array<JarvisLiveProductInfo>? = null
)
