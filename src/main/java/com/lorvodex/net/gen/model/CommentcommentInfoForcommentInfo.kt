/*
 * Holds the comment info, toast text and iron relation flag of one response, each nullable and
 * null by default, and is marked for Moshi to generate its adapter. equals first lets PatchProxy
 * decide when its result reports support, then compares all three properties in order. hashCode
 * and toString use the same three properties without that check.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
public data class CommentcommentInfoForcommentInfo(
  @Json(name="comment_info")
  public val commentInfo: CommentCommentInfo? = null,
  @Json(name="toast")
  public val toast: String? = null,
  @Json(name="iron_relation_toast")
  public val ironRelationToast: Boolean? = null
) {
  public override fun equals(other: Any?): Boolean {
    val patchProxyResult = PatchProxy.proxy1Para(other,this,CommentcommentInfoForcommentInfo::class.java,34985)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Boolean
    }else {
      if (this === other) {
        return true
      }

      if (other !is CommentcommentInfoForcommentInfo) {
        return false
      }

      if (commentInfo != other.commentInfo) {
        return false
      }

      if (toast != other.toast) {
        return false
      }

      if (ironRelationToast != other.ironRelationToast) {
        return false
      }

      return true
    }

  }

  public override fun hashCode(): Int {
      // Folds the three hashes with multiplier 31, with null counting as 0; with only toast set,
      // the result is 31 times the hash of toast.
      var result = (commentInfo?.hashCode()?:0)
      result = 31 * result + (toast?.hashCode()?:0)
      result = 31 * result + (ironRelationToast?.hashCode()?:0)
      return result
  }

  public override fun toString(): String = buildString(37) {
      append("CommentcommentInfoForcommentInfo").append("(")
      append("commentInfo=").append(commentInfo)
      append(", toast=").append(toast)
      append(", ironRelationToast=").append(ironRelationToast)
      append(")")
  }
}
