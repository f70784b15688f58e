/*
 * Reads and writes UserProfileFollowUserInfo as a JSON object with ten fixed keys, all nullable.
 * fromJson matches each key to its index in options, decodes the value with one of three delegate
 * adapters and clears that key's bit in a mask. It then builds the object through a cached
 * reflective constructor that takes the mask, so keys that never appeared get the class's default
 * values. toJson writes all ten keys back under the same names. Both methods return PatchProxy's
 * result instead when it reports isSupported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.util.Objects

public class UserProfileFollowUserInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<UserProfileFollowUserInfo>() {
  /**
   * Key order sets the index that selectName returns, and index n clears bit n of the mask in
   * fromJson, so reordering names means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("userid", "nickname", "desc",
      "images", "fstatus", "red_official_verify_type", "fans", "likes", "ndiscovery", "live")

  /**
   * The String adapter is shared by all five text keys, and the Int adapter below by all four
   * numeric keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "userid")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "redOfficialVerifyType")

  private val nullableUserProfileUserLiveInfoAdapter:
      JsonAdapter<UserProfileUserLiveInfo?> = moshi.adapter(UserProfileUserLiveInfo::class.java,
      emptySet(), "live")

  // Cached synthetic constructor that takes the defaults mask.
  @Volatile
  private var constructorRef: Constructor<UserProfileFollowUserInfo>? = null

  public override fun fromJson(reader: JsonReader): UserProfileFollowUserInfo {
    val result = PatchProxy.proxy1Para(reader, this,
        UserProfileFollowUserInfoJsonAdapter::class.java, 54021)
    if (result.isSupported) {
      return result.result as UserProfileFollowUserInfo
    }
    var userId: String? = null
    var nickname: String? = null
    var desc: String? = null
    var images: String? = null
    var fstatus: String? = null
    var redOfficialVerifyType: Int? = null
    var fans: Int? = null
    var likes: Int? = null
    var ndiscovery: Int? = null
    var live: UserProfileUserLiveInfo? = null
    // All bits start set, meaning "use default", and each key that is read clears its bit; for
    // example, JSON holding only userid and fans clears bits 0 and 6, leaving 0xffffffbe, so the
    // other eight properties take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null still clears the bit, so null is passed instead of the default;
          // a repeated key overwrites the earlier value.
          userId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          nickname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          desc = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          images = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          fstatus = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          redOfficialVerifyType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          fans = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          likes = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          ndiscovery = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          live = nullableUserProfileUserLiveInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The lookup runs only while constructorRef is null, and concurrent first calls may each
    // resolve it, with either result kept. The parameter list must match the ten properties plus
    // the int mask and the marker, or getDeclaredConstructor throws NoSuchMethodException.
    val localConstructor: Constructor<UserProfileFollowUserInfo> = this.constructorRef
        ?: UserProfileFollowUserInfo::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
        Int::class.javaObjectType, UserProfileUserLiveInfo::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // The trailing null fills the marker parameter, and exceptions thrown inside the constructor
    // arrive wrapped in InvocationTargetException.
    return localConstructor.newInstance(
        userId,
        nickname,
        desc,
        images,
        fstatus,
        redOfficialVerifyType,
        fans,
        likes,
        ndiscovery,
        live,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: UserProfileFollowUserInfo?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this,
        UserProfileFollowUserInfoJsonAdapter::class.java, 54022)) {
      return
    }
    val value = Objects.requireNonNull<UserProfileFollowUserInfo>(value_,
        "value was null! Wrap in .nullSafe() to write nullable values.")
    // Every key is written even when its value is null, and whether a null pair shows up depends
    // on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("userid")
    nullableStringAdapter.toJson(writer, value.userid)
    writer.name("nickname")
    nullableStringAdapter.toJson(writer, value.nickname)
    writer.name("desc")
    nullableStringAdapter.toJson(writer, value.desc)
    writer.name("images")
    nullableStringAdapter.toJson(writer, value.images)
    writer.name("fstatus")
    nullableStringAdapter.toJson(writer, value.fstatus)
    writer.name("red_official_verify_type")
    nullableIntAdapter.toJson(writer, value.redOfficialVerifyType)
    writer.name("fans")
    nullableIntAdapter.toJson(writer, value.fans)
    writer.name("likes")
    nullableIntAdapter.toJson(writer, value.likes)
    writer.name("ndiscovery")
    nullableIntAdapter.toJson(writer, value.ndiscovery)
    writer.name("live")
    nullableUserProfileUserLiveInfoAdapter.toJson(writer, value.live)
    writer.endObject()
  }

  /**
   * 47 is only the builder's starting capacity.
   */
  public override fun toString(): String = buildString(47) {
          append("GeneratedJsonAdapter(")
          append("UserProfileFollowUserInfo")
          append(')')
  }
}
