/*
 * Converts JarvisBaseUserResponse to and from JSON with Moshi, using one delegate adapter per
 * property type, each built once from the Moshi instance passed in. fromJson matches each key
 * against the options table by index, decodes the value with the matching delegate and clears that
 * index's bit in a mask. It then calls the class's default-argument constructor through
 * reflection, passing the mask, so unread properties take their declared defaults. The reflective
 * lookup is cached in constructorRef after the first read. toJson writes every property under its
 * JSON key, and both methods first defer to PatchProxy.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class JarvisBaseUserResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisBaseUserResponse>() {
  /**
   * The order here fixes the indices 0 to 14 that selectName returns; the when branches and mask
   * bits rely on them, so moving a name without updating both puts values into the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "desc", "image",
      "image_size_large", "followed", "red_official_verified", "red_official_verify_type",
      "show_red_official_verify_icon", "group_id", "red_id", "live", "userid", "nickname", "images")

  /**
   * Shared by all ten String properties; the last argument only names the property Moshi reports
   * in errors.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * javaObjectType asks for the boxed Boolean adapter, so a JSON null decodes to null; it is
   * shared by followed, redOfficialVerified and showRedOfficialVerifyIcon.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "followed")

  /**
   * The boxed Int type lets redOfficialVerifyType accept JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "redOfficialVerifyType")

  private val nullableJarvisLiveUserStatusRespAdapter: JsonAdapter<JarvisLiveUserStatusResp?> =
      moshi.adapter(JarvisLiveUserStatusResp::class.java, emptySet(), "live")

  @Volatile
  private var constructorRef: Constructor<JarvisBaseUserResponse>? = null

  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("JarvisBaseUserResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): JarvisBaseUserResponse {
    // When PatchProxy reports the call as supported, its object is returned and the reader is not
    // touched here.
    val patch = PatchProxy.proxy1Para(reader, this,
        JarvisBaseUserResponseJsonAdapter::class.java, 44809)
    if (patch.isSupported) {
        return patch.result as JarvisBaseUserResponse
    }

    // A cleared bit marks a field read from JSON; set bits make the constructor use the default.
    var mask0 = -1
    reader.beginObject()
    // The locals start null, matching the declared defaults, so a key missing from the JSON leaves
    // both the local and its mask bit unchanged.
    var id: String? = null
    var name: String? = null
    var desc: String? = null
    var image: String? = null
    var imageSizeLarge: String? = null
    var followed: Boolean? = null
    var redOfficialVerified: Boolean? = null
    var redOfficialVerifyType: Int? = null
    var showRedOfficialVerifyIcon: Boolean? = null
    var groupId: String? = null
    var redId: String? = null
    var live: JarvisLiveUserStatusResp? = null
    var userid: String? = null
    var nickname: String? = null
    var images: String? = null
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for a name not in the table.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed name and value so the loop can go on; their content is
          // ignored.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A key present with a JSON null stores null but still clears its bit, so it counts as
          // read.
          id = nullableStringAdapter.fromJson(reader)
          // 0xfffffffe clears bit 0, and each later branch clears bit n for index n. For example,
          // index 7 uses 0xffffff7f, because 0x80 is 1 shl 7.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          desc = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          imageSizeLarge = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          followed = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          redOfficialVerified = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          redOfficialVerifyType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          showRedOfficialVerifyIcon = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          groupId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          redId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          live = nullableJarvisLiveUserStatusRespAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          userid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          nickname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          images = nullableStringAdapter.fromJson(reader)
          // Index 14 clears the highest bit in use; bits 15 to 31 stay set, and the constructor
          // only checks the low fifteen bits.
          mask0 = mask0 and 0xffffbfff.toInt()
        }
      }
    }
    reader.endObject()
    // Fifteen property types, then an int mask and the marker type, select the synthetic
    // constructor Kotlin generates because every parameter has a default.
    val localConstructor = constructorRef
                           ?: JarvisBaseUserResponse::class.java.getDeclaredConstructor(String::class.java,
                               String::class.java, String::class.java, String::class.java,
                               String::class.java, Boolean::class.javaObjectType,
                               Boolean::class.javaObjectType, Int::class.javaObjectType,
                               Boolean::class.javaObjectType, String::class.java,
                               String::class.java, JarvisLiveUserStatusResp::class.java,
                               String::class.java, String::class.java, String::class.java,
                               Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { constructorRef = it }
    // Arguments follow declaration order, then the mask and a null marker, and the constructor
    // uses each parameter's default where its bit is still set. For example, {"name":"x"} gives
    // mask0 0xfffffffd, so name is x and the others take their defaults.
    return localConstructor.newInstance(
      id,
      name,
      desc,
      image,
      imageSizeLarge,
      followed,
      redOfficialVerified,
      redOfficialVerifyType,
      showRedOfficialVerifyIcon,
      groupId,
      redId,
      live,
      userid,
      nickname,
      images,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisBaseUserResponse?) {
    // A true return means the proxy handled the write, so nothing more is written.
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            JarvisBaseUserResponseJsonAdapter::class.java, 44811)) return

    // Only a non-null value is accepted; a null throws instead of writing a JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All fifteen keys are written in options order. Whether keys with null values appear in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("desc")
    nullableStringAdapter.toJson(writer, value.desc)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("image_size_large")
    nullableStringAdapter.toJson(writer, value.imageSizeLarge)
    writer.name("followed")
    nullableBooleanAdapter.toJson(writer, value.followed)
    writer.name("red_official_verified")
    nullableBooleanAdapter.toJson(writer, value.redOfficialVerified)
    writer.name("red_official_verify_type")
    nullableIntAdapter.toJson(writer, value.redOfficialVerifyType)
    writer.name("show_red_official_verify_icon")
    nullableBooleanAdapter.toJson(writer, value.showRedOfficialVerifyIcon)
    writer.name("group_id")
    nullableStringAdapter.toJson(writer, value.groupId)
    writer.name("red_id")
    nullableStringAdapter.toJson(writer, value.redId)
    writer.name("live")
    nullableJarvisLiveUserStatusRespAdapter.toJson(writer, value.live)
    writer.name("userid")
    nullableStringAdapter.toJson(writer, value.userid)
    writer.name("nickname")
    nullableStringAdapter.toJson(writer, value.nickname)
    writer.name("images")
    nullableStringAdapter.toJson(writer, value.images)
    writer.endObject()
  }
}
