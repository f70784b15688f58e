/*
 * Holds one tag entry with tag_type, position and text, all optional and null by default. The
 * @Json names bind each property to its JSON key, and @JsonClass asks Moshi for a generated
 * adapter. copy and equals consult PatchProxy first and return its result when it is supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

@JsonClass(generateAdapter = true)
public class CommentCommentInfoTagsType(
  @Json(name = "tag_type")
  val tagType: String? = null,
  @Json(name = "position")
  val position: Int? = null,
  @Json(name = "text")
  val text: String? = null
) {
  /**
   * No argument has a default, so every field must be passed, including the ones that stay
   * unchanged.
   */
  public fun copy(
    @Json(name = "tag_type") tagType: String?,
    @Json(name = "position") position: Int?,
    @Json(name = "text") text: String?
  ): CommentCommentInfoTagsType {
    // robust
    val result: PatchProxyResult = PatchProxy.proxy3Para(tagType, position, text, this,
        CommentCommentInfoTagsType::class.java, 33983)
    if (result.isSupported) {
      return result.result as CommentCommentInfoTagsType
    }
    return CommentCommentInfoTagsType(tagType, position, text)
  }

  override fun equals(other: Any?): Boolean {
    // robust
    val result: PatchProxyResult = PatchProxy.proxy1Para(other, this,
        CommentCommentInfoTagsType::class.java, 33990)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) {
      return true
    }

    if (other !is CommentCommentInfoTagsType) {
      return false
    }

    if (this.tagType != other.tagType) {
      return false
    }

    if (this.position != other.position) {
      return false
    }

    if (this.text != other.text) {
      return false
    }

    return true
  }

  /**
   * Uses the same three fields as equals, so equal objects hash alike. Example: with only position
   * = 2, the hash goes 0, then (0 + 2) * 31 = 62, then 62 + 0 = 62.
   */
  override fun hashCode(): Int {
    var hash = (tagType?.hashCode() ?: 0) * 31
    hash = (hash + (position?.hashCode() ?: 0)) * 31
    return hash + (text?.hashCode() ?: 0)
  }

  override fun toString(): String = buildString {
    append("CommentCommentInfoTagsType")
    append('(')
    append("tagType=").append(tagType).append(',')
    append(' ')
    append("position=").append(position).append(',')
    append(' ')
    append("text=").append(text)
    append(')')
  }
}
