/*
 * Holds a comment record with a required status and optional content, id, like count, note id,
 * time and user, each bound to its JSON key for Moshi's generated adapter. copy and equals go
 * through PatchProxy first. equals then compares all seven fields in declared order and returns
 * false at the first difference. hashCode combines the same seven fields.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * status is a non-null Int with no default, so every construction must supply it. All other
 * properties default to null.
 */
@JsonClass(generateAdapter = true)
public class CommentCommentInfoTargetComment(
  @Json(name = "status")
  val status: Int,
  @Json(name = "content")
  val content: String? = null,
  @Json(name = "id")
  val id: String? = null,
  @Json(name = "like_count")
  val likeCount: Int? = null,
  @Json(name = "note_id")
  val noteId: String? = null,
  @Json(name = "time")
  val time: Int? = null,
  @Json(name = "user")
  val user: CommentCommentUser? = null
) {
  /**
   * All seven arguments are required. They are packed into one array for PatchProxy.proxy before
   * the constructor runs.
   */
  public fun copy(
    @Json(name = "status") status: Int,
    @Json(name = "content") content: String?,
    @Json(name = "id") id: String?,
    @Json(name = "like_count") likeCount: Int?,
    @Json(name = "note_id") noteId: String?,
    @Json(name = "time") time: Int?,
    @Json(name = "user") user: CommentCommentUser?
  ): CommentCommentInfoTargetComment {
    // robust
    val result: PatchProxyResult = PatchProxy.proxy(
        arrayOf<Any?>(status, content, id, likeCount, noteId, time, user), this,
        CommentCommentInfoTargetComment::class.java, 34112)
    if (result.isSupported) {
      return result.result as CommentCommentInfoTargetComment
    }
    return CommentCommentInfoTargetComment(status, content, id, likeCount, noteId, time, user)
  }

  override fun equals(other: Any?): Boolean {
    // robust
    val result: PatchProxyResult = PatchProxy.proxy1Para(other, this,
        CommentCommentInfoTargetComment::class.java, 34115)
    if (result.isSupported) {
      return result.result as Boolean
    }
    if (this === other) {
      return true
    }

    if (other !is CommentCommentInfoTargetComment) {
      return false
    }

    if (this.status != other.status) {
      return false
    }

    if (this.content != other.content) {
      return false
    }

    if (this.id != other.id) {
      return false
    }

    if (this.likeCount != other.likeCount) {
      return false
    }

    if (this.noteId != other.noteId) {
      return false
    }

    if (this.time != other.time) {
      return false
    }

    // user is compared through the equals of CommentCommentUser.
    if (this.user != other.user) {
      return false
    }

    return true
  }

  /**
   * The hash starts from status itself. Example: status = 1 with every other field null gives 31,
   * then five more multiplications by 31 reach 887503681. Larger values wrap around on Int
   * overflow without an error.
   */
  override fun hashCode(): Int {
    var hash = status * 31
    hash = (hash + (content?.hashCode() ?: 0)) * 31
    hash = (hash + (id?.hashCode() ?: 0)) * 31
    hash = (hash + (likeCount?.hashCode() ?: 0)) * 31
    hash = (hash + (noteId?.hashCode() ?: 0)) * 31
    hash = (hash + (time?.hashCode() ?: 0)) * 31
    return hash + (user?.hashCode() ?: 0)
  }

  override fun toString(): String = buildString {
    append("CommentCommentInfoTargetComment")
    append('(')
    append("status=").append(status).append(',')
    append(' ')
    append("content=").append(content).append(',')
    append(' ')
    append("id=").append(id).append(',')
    append(' ')
    append("likeCount=").append(likeCount).append(',')
    append(' ')
    append("noteId=").append(noteId).append(',')
    append(' ')
    append("time=").append(time).append(',')
    append(' ')
    append("user=").append(user)
    append(')')
  }
}
