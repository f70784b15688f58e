/*
 * Holds an author taxonomy string, a user id and a chapter guide flag, each nullable and null by
 * default, bound to the JSON keys author_taxonomy, user_id and chapter_guide that
 * JarvisUseruserTaxonomyJsonAdapter reads and writes. equals and hashCode use the same three
 * fields, so equal objects hash alike.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@JsonClass(generateAdapter = true)
data class JarvisUseruserTaxonomy(
  @Json(name = "author_taxonomy")
  val authorTaxonomy: String? = null,
  @Json(name = "user_id")
  val userId: String? = null,
  @Json(name = "chapter_guide")
  val chapterGuide: Boolean? = null
) {
  override fun equals(other: Any?): Boolean {
    // When the proxy reports isSupported, its result is returned in place of the field comparison
    // below.
    val result: PatchProxyResult = PatchProxy.proxy1Para(other, this, JarvisUseruserTaxonomy::class.java, 52012)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) return true
    return other is JarvisUseruserTaxonomy &&
        this.authorTaxonomy == other.authorTaxonomy &&
        this.userId == other.userId &&
        this.chapterGuide == other.chapterGuide
  }

  override fun hashCode(): Int {
    var result = authorTaxonomy ?.hashCode() ?: 0
    result = 31 * result + (userId ?.hashCode() ?: 0)
    result = 31 * result + (chapterGuide ?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "JarvisUseruserTaxonomy(authorTaxonomy=$authorTaxonomy, userId=$userId, chapterGuide=$chapterGuide)"
  }
}
