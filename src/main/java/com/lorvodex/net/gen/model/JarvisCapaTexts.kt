/*
 * Holds a set of text attributes read from JSON: fonts, description text, position, rotation,
 * start and end time, zoom and colour. Every property is nullable and defaults to null, so any key
 * omitted from the payload stays null. Moshi generates the adapter from the @JsonClass annotation
 * and maps each property through its @Json name. equals, hashCode and toString are written out so
 * that the two array properties are compared, hashed and printed by their contents rather than by
 * array identity, and equals alone consults PatchProxy first.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.math.BigDecimal

/**
 * 文字
 */
@JsonClass(generateAdapter = true)
public data class JarvisCapaTexts(
  /**
   * 标题花字
   */
  @Json(name = "title_font")
  public var titleFont: JarvisCapaTitleFont? = null,
  /**
   * 特效花字
   */
  @Json(name = "effect_font")
  public var effectFont: JarvisCapaEffectFont? = null,
  @Json(name = "desc")
  public var desc: String? = null,
  @Json(name = "position_x")
  public var positionX: BigDecimal? = null,
  @Json(name = "position_y")
  public var positionY: BigDecimal? = null,
  @Json(name = "rotation_angle")
  public var rotationAngle: BigDecimal? = null,
  @Json(name = "start_time")
  public var startTime: BigDecimal? = null,
  @Json(name = "end_time")
  public var endTime: BigDecimal? = null,
  @Json(name = "zoom_multiple")
  public var zoomMultiple: BigDecimal? = null,
  @Json(name = "text_color")
  public var textColor: String? = null,
  @Json(name = "desc_list")
  public var descList: Array<String>? = null,
  /**
   * 多特效花字
   */
  @Json(name = "effect_fonts")
  public var effectFonts: Array<JarvisCapaEffectFont>? = null,
  /**
   * 颜色风格花字
   */
  @Json(name = "color_style_font")
  public var colorStyleFont: JarvisCapaTitleFont? = null
) {
  /**
   * When PatchProxy reports support, its result is returned before any field is compared.
   * Otherwise the == checks use BigDecimal.equals, which counts scale, so a positionX of 1.0 and
   * one of 1.00 make two instances unequal.
   */
  public override fun equals(other: Any?): Boolean {
    val result: PatchProxyResult = PatchProxy.proxy1Para(other, this,
        JarvisCapaTexts::class.java, 48632)
    if (result.isSupported) {
      return (result.result as kotlin.Boolean)
    }
    if (this === other) return true
    (other as? JarvisCapaTexts ?: return false).let {
      if (titleFont != it.titleFont) return false
      if (effectFont != it.effectFont) return false
      if (desc != it.desc) return false
      if (positionX != it.positionX) return false
      if (positionY != it.positionY) return false
      if (rotationAngle != it.rotationAngle) return false
      if (startTime != it.startTime) return false
      if (endTime != it.endTime) return false
      if (zoomMultiple != it.zoomMultiple) return false
      if (textColor != it.textColor) return false
      // contentEquals on nullable arrays treats two nulls as equal but a null and an empty array
      // as different, and element order matters.
      if (!descList.contentEquals(it.descList)) return false
      if (!effectFonts.contentEquals(it.effectFonts)) return false
      if (colorStyleFont != it.colorStyleFont) return false
      return true
    }
  }

  /**
   * Folds each property's hash in declaration order with multiplier 31, using 0 for null. For
   * example, if every property is null the result is 0, and if only titleFont is set with hash h
   * the result is h·31^12. Like equals, it depends on BigDecimal scale.
   */
  public override fun hashCode(): Int {
    var result = titleFont?.hashCode() ?: 0
    result = 31 * result + (effectFont?.hashCode() ?: 0)
    result = 31 * result + (desc?.hashCode() ?: 0)
    result = 31 * result + (positionX?.hashCode() ?: 0)
    result = 31 * result + (positionY?.hashCode() ?: 0)
    result = 31 * result + (rotationAngle?.hashCode() ?: 0)
    result = 31 * result + (startTime?.hashCode() ?: 0)
    result = 31 * result + (endTime?.hashCode() ?: 0)
    result = 31 * result + (zoomMultiple?.hashCode() ?: 0)
    result = 31 * result + (textColor?.hashCode() ?: 0)
    // contentHashCode keeps this consistent with equals on the arrays: a null array contributes 0
    // while an empty array contributes 1, so the two cases equals tells apart also hash
    // differently.
    result = 31 * result + (descList?.contentHashCode() ?: 0)
    result = 31 * result + (effectFonts?.contentHashCode() ?: 0)
    result = 31 * result + (colorStyleFont?.hashCode() ?: 0)
    return result
  }

  public override fun toString(): String {
    val builder = StringBuilder()
    builder.append("JarvisCapaTexts(titleFont=")
    builder.append(titleFont)
    builder.append(", effectFont=")
    builder.append(effectFont)
    builder.append(", desc=")
    builder.append(desc)
    builder.append(", positionX=")
    builder.append(positionX)
    builder.append(", positionY=")
    builder.append(positionY)
    builder.append(", rotationAngle=")
    builder.append(rotationAngle)
    builder.append(", startTime=")
    builder.append(startTime)
    builder.append(", endTime=")
    builder.append(endTime)
    builder.append(", zoomMultiple=")
    builder.append(zoomMultiple)
    builder.append(", textColor=")
    builder.append(textColor)
    builder.append(", descList=")
    // contentToString prints "null" for a null array and otherwise lists the elements, such as
    // "[a, b]", instead of an identity string.
    builder.append(descList.contentToString())
    builder.append(", effectFonts=")
    builder.append(effectFonts.contentToString())
    builder.append(", colorStyleFont=")
    builder.append(colorStyleFont)
    builder.append(")")
    return builder.toString()
  }
}
