/*
 * Wraps the optional categories array of a page label category response, null when absent, with
 * equality and hashing based on array contents.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

/**
 * 页面标签分类列表
 *
 * @param categories 分类列表
 */
@JsonClass(generateAdapter = true)
public data class JarvisPageLableCategoryRes(
  @Json(name = "categories")
  public val categories: Array<JarvisPageLableCategory>? = null
) : IJarvisPageLableCategoryRes {
  /**
   * Both-null arrays count as equal, as do arrays with equal elements in the same order; hashCode
   * uses the matching content hash, 0 for null.
   */
  override fun equals(other: Any?): Boolean {
    val result = PatchProxy.proxy1Para(other, this, JarvisPageLableCategoryRes::class.java, 51446)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) return true
    if (other !is JarvisPageLableCategoryRes) return false
    if (!categories.contentEquals(other.categories)) return false
    return true
  }
  override fun hashCode(): Int = categories?.contentHashCode() ?: 0
  override fun toString(): String = "JarvisPageLableCategoryRes(categories=${categories.contentToString()})"
}
