/*
 * Holds the settings of one text item: fonts, description, position, rotation, start and end time,
 * zoom, color, and lists of styled words and their effect fonts. Each property maps to a
 * snake_case JSON key. Every property is nullable with a null default, so a missing key leaves
 * that property null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Because descList and effectFonts are arrays, the generated equals and hashCode compare them by
 * identity, not by contents.
 */
@JsonClass(generateAdapter = true)
data class Edith2ConfiglistTexts(
  @Json(name = "title_font")
  var titleFont: Edith2ConfiglistTitleFont? = null,
  /** 特效字体 */
  @Json(name = "effect_font")
  var effectFont: Edith2ConfiglistEffectFont? = null,
  @Json(name = "desc")
  var desc: String? = null,
  /** X轴位置 */
  @Json(name = "position_x")
  var positionX: BigDecimal? = null,
  /** Y轴位置 */
  @Json(name = "position_y")
  var positionY: BigDecimal? = null,
  @Json(name = "rotation_angle")
  var rotationAngle: BigDecimal? = null,
  @Json(name = "start_time")
  var startTime: BigDecimal? = null,
  @Json(name = "end_time")
  var endTime: BigDecimal? = null,
  @Json(name = "zoom_multiple")
  var zoomMultiple: BigDecimal? = null,
  @Json(name = "text_color")
  var textColor: String? = null,
  /** 炫彩文字内容 */
  @Json(name = "desc_list")
  var descList: Array<String>? = null,
  /** 炫彩文字动画 */
  @Json(name = "effect_fonts")
  var effectFonts: Array<Edith2ConfiglistEffectFont>? = null,
  /** 配色库样式 */
  @Json(name = "color_style_font")
  var colorStyleFont: Edith2ConfiglistTitleFont? = null
)
