/*
 * Holds a cursor, a has-more flag and an array of user entries, all nullable with null defaults.
 * It replaces the data-class equals, hashCode and toString so that the users array is compared,
 * hashed and printed by content rather than by reference.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.lorvodex.robust.PatchProxy

@JsonClass(generateAdapter = true)
public data class UserProfileFollowersResponse(
  @Json(name = "cursor")
  public val cursor: String? = null,
  @Json(name = "has_more")
  public val hasMore: Boolean? = null,
  @Json(name = "users")
  public val users: Array<UserProfileFollowUserInfo>? = null
) {
  /**
   * When PatchProxy reports isSupported, its Boolean is returned and the field comparison below is
   * skipped.
   */
  override fun equals(other: Any?): Boolean {
    val result = PatchProxy.proxy1Para(other, this, UserProfileFollowersResponse::class.java, 54041)
    if (result.isSupported) {
      return result.result as Boolean
    }
    return if (this === other) {
           true
       } else if (other !is UserProfileFollowersResponse) {
           false
       } else {
         if (this.cursor != other.cursor) return false
         if (this.hasMore != other.hasMore) return false
         // Arrays are compared by content here.
         if (!this.users.contentEquals(other.users)) return false
         true
       }
  }

  override fun hashCode(): Int = run {
    // Uses contentHashCode to stay consistent with contentEquals in equals, and all-null fields
    // give 0.
    var result = cursor?.hashCode() ?: 0
    result = 31 * result + (hasMore?.hashCode() ?: 0)
    result = 31 * result + (users?.contentHashCode() ?: 0)
    return@run result
  }

  override fun toString(): String = buildString(50) {
          append("UserProfileFollowersResponse")
          append("(")
          append("cursor=$cursor")
          append(", ")
          append("hasMore=$hasMore")
          append(", ")
          append("users=" +
          "${java.util.Arrays.toString(users)}")
          append(")")
  }
}
