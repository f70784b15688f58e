/*
 * Converts UserProfileFollowersResponse to and from a JSON object with the keys cursor, has_more
 * and users. fromJson records which keys were present in a bit mask and passes it to the class's
 * defaults constructor, which is found once and cached in constructorRef. toJson writes the three
 * keys in a fixed order. The users array goes through an adapter that Moshi builds for
 * Types.arrayOf. Both methods return PatchProxy's answer early when it is supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.util.Objects

public class UserProfileFollowersResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserProfileFollowersResponse>() {
  /**
   * Indices 0, 1 and 2 from selectName map to bits 0, 1 and 2 of mask0 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cursor", "has_more", "users")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cursor")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasMore")

  private val nullableArrayOfUserProfileFollowUserInfoAdapter:
      JsonAdapter<Array<UserProfileFollowUserInfo>?> = moshi.adapter(Types.arrayOf(UserProfileFollowUserInfo::class.java),
      emptySet(), "users")

  // Cached synthetic constructor that takes the defaults mask.
  @Volatile
  private var constructorRef: Constructor<UserProfileFollowersResponse>? = null

  public override fun fromJson(reader: JsonReader): UserProfileFollowersResponse {
    val result = PatchProxy.proxy1Para(reader, this,
        UserProfileFollowersResponseJsonAdapter::class.java, 54053)
    if (result.isSupported) {
      return result.result as UserProfileFollowersResponse
    }
    var cursor: String? = null
    var hasMore: Boolean? = null
    var users: Array<UserProfileFollowUserInfo>? = null
    // For example, {"cursor":"a","users":[]} clears bits 0 and 2, giving 0xfffffffa; bit 1 stays
    // set, so hasMore takes its default of null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cursor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null here also clears bit 1, which yields the same null as the default.
          hasMore = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          users = nullableArrayOfUserProfileFollowUserInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types must follow the constructor's property order, then the int mask and
    // DEFAULT_CONSTRUCTOR_MARKER; any mismatch fails at getDeclaredConstructor.
    val localConstructor: Constructor<UserProfileFollowersResponse> = this.constructorRef
        ?: UserProfileFollowersResponse::class.java.getDeclaredConstructor(String::class.java,
        Boolean::class.javaObjectType, Array<UserProfileFollowUserInfo>::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    return localConstructor.newInstance(
        cursor,
        hasMore,
        users,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserProfileFollowersResponse?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this,
        UserProfileFollowersResponseJsonAdapter::class.java, 54055)) {
      return
    }
    val value = Objects.requireNonNull<UserProfileFollowersResponse>(value_,
        "value was null! Wrap in .nullSafe() to write nullable values.")
    // Null fields are still passed to the delegate adapters, so whether nulls appear in the output
    // follows the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("cursor")
    nullableStringAdapter.toJson(writer, value.cursor)
    writer.name("has_more")
    nullableBooleanAdapter.toJson(writer, value.hasMore)
    writer.name("users")
    nullableArrayOfUserProfileFollowUserInfoAdapter.toJson(writer, value.users)
    writer.endObject()
  }

  public override fun toString(): String =
      buildString(50) {
          append("GeneratedJsonAdapter(")
          append("UserProfileFollowersResponse")
          append(')')
  }
}
