/*
 * Describes a music track with seven required values. musicDuration is a BigDecimal and the other
 * six are strings. None of them has a default, so every key must be supplied when the object is
 * built from JSON. equals, hashCode and toString list the fields explicitly, and equals can be
 * answered by PatchProxy instead.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

import java.math.BigDecimal

/**
 * bgm
 */
@JsonClass(generateAdapter = true)
public data class JarvisCapaBgm(
  /**
   * 音乐ID
   */
  @Json(name = "music_id")
  public val musicId: String,
  /**
   * 音乐名称
   */
  @Json(name = "name")
  public val name: String,
  /**
   * 音乐时长
   */
  @Json(name = "music_duration")
  public val musicDuration: BigDecimal,
  /**
   * md5sum
   */
  @Json(name = "md5sum")
  public val md5sum: String,
  /**
   * url
   */
  @Json(name = "url")
  public val url: String,
  /**
   * img
   */
  @Json(name = "img")
  public val img: String,
  /**
   * singer
   */
  @Json(name = "singer")
  public val singer: String
) {
  /**
   * When PatchProxy reports a supported result, that Boolean is returned in place of the field
   * comparison.
   */
  override fun equals(other: Any?): Boolean {
    val proxy45378 = PatchProxy.proxy1Para(other, this, JarvisCapaBgm::class.java,
      45378)
    if (proxy45378.isSupported) {
      return (proxy45378.result as Boolean)
    }
    if (this === other) return true
    if (other !is JarvisCapaBgm) return false
    // BigDecimal equality includes scale, so a duration of 1.0 and one of 1.00 make two objects
    // unequal.
    return musicId == other.musicId && name == other.name && musicDuration == other.musicDuration &&
        md5sum == other.md5sum && url == other.url && img == other.img && singer == other.singer
  }

  /**
   * Folds each field's hash in declaration order with factor 31. musicDuration's hash also depends
   * on scale, which keeps it consistent with equals.
   */
  override fun hashCode(): Int {
    var result = musicId.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + musicDuration.hashCode()
    result = 31 * result + md5sum.hashCode()
    result = 31 * result + url.hashCode()
    result = 31 * result + img.hashCode()
    result = 31 * result + singer.hashCode()
    return result
  }

  /**
   * Every field is printed in declaration order.
   */
  override fun toString(): String =
      "JarvisCapaBgm(musicId=$musicId, name=$name, musicDuration=$musicDuration, md5sum=$md5sum, url=$url, img=$img, singer=$singer)"
}
