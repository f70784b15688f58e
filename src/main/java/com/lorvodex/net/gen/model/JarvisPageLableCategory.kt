/*
 * Describes one page label category with a required name and type, plus an optional suggested flag
 * and search placeholder that default to null. Equality, hashing and text are spelled out by hand,
 * and equals defers to PatchProxy first.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * 页面标签分类
 *
 * @param name 分类名称
 * @param type 分类类型
 * @param suggested 是否推荐
 * @param searchPlaceholder 搜索框占位文字
 */
@JsonClass(generateAdapter = true)
public data class JarvisPageLableCategory(
  @Json(name = "name")
  public val name: String,
  @Json(name = "type")
  public val type: String,
  @Json(name = "suggested")
  public val suggested: Boolean? = null,
  @Json(name = "search_placeholder")
  public val searchPlaceholder: String? = null
) : IJarvisPageLableCategory {

  override fun equals(other: Any?): Boolean {
    val result = PatchProxy.proxy1Para(other, this, JarvisPageLableCategory::class.java, 51295)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) return true
    if (other !is JarvisPageLableCategory) return false
    return name == other.name &&
        type == other.type &&
        suggested == other.suggested &&
        searchPlaceholder == other.searchPlaceholder
  }
  /**
   * Folds the four fields in declaration order with multiplier 31, a null field counting as 0,
   * matching the fields that equals compares.
   */
  override fun hashCode(): Int {
    var result = name.hashCode()
    result = 31 * result + type.hashCode()
    result = 31 * result + (suggested?.hashCode() ?: 0)
    result = 31 * result + (searchPlaceholder?.hashCode() ?: 0)
    return result
  }
  override fun toString(): String =
      "JarvisPageLableCategory(name=$name, type=$type, suggested=$suggested, searchPlaceholder=$searchPlaceholder)"
}
