/*
 * Holds a cursor, a has-more flag, a topic_board_entry flag and an array of user entries, all
 * nullable and null by default. It overrides equals, hashCode and toString so that the users array
 * counts by its contents instead of its identity.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
public data class UserProfileFollowingsResponse(
  @Json(name = "cursor")
  public val cursor: String? = null,
  @Json(name = "has_more")
  public val hasMore: Boolean? = null,
  @Json(name = "topic_board_entry")
  public val topicBoardEntry: Boolean? = null,
  @Json(name = "users")
  public val users: Array<UserProfileFollowUserInfo>? = null
) {
  override fun equals(other: Any?): Boolean {
    // A supported PatchProxy result decides equality without comparing any fields.
    val result = PatchProxy.proxy1Para(other, this, UserProfileFollowingsResponse::class.java, 54066)
    if (result.isSupported) {
      return result.result as Boolean
    }
    return if (this === other) {
           true
       } else if (other !is UserProfileFollowingsResponse) {
           false
       } else {
         if (this.cursor != other.cursor) return false
         if (this.hasMore != other.hasMore) return false
         if (this.topicBoardEntry != other.topicBoardEntry) return false
         // Arrays are compared by content here.
         if (!java.util.Arrays.equals(this.users, other.users)) return false
         true
       }
  }

  override fun hashCode(): Int = run {
    var result = cursor?.hashCode() ?: 0
    result = 31 * result + (hasMore?.hashCode() ?: 0)
    result = 31 * result + (topicBoardEntry?.hashCode() ?: 0)
    // Each field is folded in with the factor 31 in declaration order, so objects that are equal
    // under equals hash equally; for example, all four fields null yields 0.
    result = 31 * result + (users?.contentHashCode() ?: 0)
    return@run result
  }

  override fun toString(): String = buildString(66) {
          append("UserProfileFollowingsResponse")
          append("(")
          append("cursor=$cursor")
          append(", ")
          append("hasMore=$hasMore")
          append(", ")
          append("topicBoardEntry=$topicBoardEntry")
          append(", ")
          append("users=" +
          "${java.util.Arrays.toString(users)}")
          append(")")
  }
}
