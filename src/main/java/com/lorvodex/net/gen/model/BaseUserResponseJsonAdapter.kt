/*
 * Converts `BaseUserResponse` to and from JSON with Moshi. `fromJson` matches each object key by
 * its index in `options` and stores the value in a local. It also clears that field's bit in a
 * mask, then builds the object through a cached reflective constructor that fills defaults for
 * bits still set. `toJson` writes all fourteen keys in a fixed order from the value's properties.
 * Both methods first call `PatchProxy` and return early when it reports the call as handled. The
 * three typed adapters and the constructor cache are shared by every call on this instance.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class BaseUserResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BaseUserResponse>() {
  /**
   * The constructor is looked up on the first `fromJson` and cached here. It is volatile so other
   * threads see it once set; a race at worst repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<BaseUserResponse>? = null

  /**
   * Key order here defines the indices matched by `fromJson`'s `when` branches. Inserting or
   * reordering a key shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "desc", "image",
      "image_size_large", "followed", "red_official_verified", "red_official_verify_type",
      "show_red_official_verify_icon", "group_id", "red_id", "userid", "nickname", "images")

  /**
   * One nullable `String` adapter serves all ten string fields, for both reading and writing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * `javaObjectType` selects the boxed `Boolean`, so JSON null can be read and written for all
   * three boolean fields.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "followed")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "redOfficialVerifyType")

  public override fun fromJson(reader: JsonReader): BaseUserResponse {
    // When the proxy reports the call as supported, its result is cast and returned and nothing is
    // read from the reader.
    val result = PatchProxy.proxy1Para(reader, this, BaseUserResponseJsonAdapter::class.java, 33457)
    if (result.isSupported) {
      return result.result as BaseUserResponse
    }

    // Each set bit tells the synthetic constructor to use that parameter's default value.
    var mask0 = -1
    reader.beginObject()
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
    var userid: String? = null
    var nickname: String? = null
    var images: String? = null
    while (reader.hasNext()) {
      // `selectName` yields the matching index in `options`, or -1 for a name not listed there.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          // The field at index i clears bit i, here bit 0. With only `id` and `followed` present,
          // `mask0` goes -1 → -2 → -34, so the other twelve parameters keep their defaults. An
          // explicit JSON null still clears the bit and passes null.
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
          userid = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          nickname = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          images = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the unknown key's whole value, nested content included, so the next `hasNext`
          // sees the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Looks up the synthetic constructor: the fourteen property types in declaration order, then
    // an `Int` mask and the marker type. Any change to `BaseUserResponse`'s parameters needs this
    // list and the `newInstance` arguments changed to match, or the lookup fails at runtime.
    val localConstructor: Constructor<BaseUserResponse> = this.constructorRef
        ?: BaseUserResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Boolean::class.javaObjectType,
            Boolean::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // Arguments follow the looked-up signature exactly; `mask0` fills the int slot and null fills
    // the marker slot.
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
        userid,
        nickname,
        images,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: BaseUserResponse?) {
    // Returns without writing anything when the proxy handles the call.
    if (PatchProxy.proxyVoid2Para(writer, value, this, BaseUserResponseJsonAdapter::class.java, 33466)) {
      return
    }

    // A null value is rejected instead of written; callers with nullable values need the
    // `nullSafe` wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is emitted on each call, in the same order as `options`. Null properties go
    // through the nullable adapters rather than being skipped here.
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
    writer.name("userid")
    nullableStringAdapter.toJson(writer, value.userid)
    writer.name("nickname")
    nullableStringAdapter.toJson(writer, value.nickname)
    writer.name("images")
    nullableStringAdapter.toJson(writer, value.images)
    writer.endObject()
  }

  public override fun toString(): String {
    // The capacity of 38 equals the length of the finished text,
    // `GeneratedJsonAdapter(BaseUserResponse)`.
    val builder = StringBuilder(38).apply {
      append("GeneratedJsonAdapter(").append("BaseUserResponse").append(')')
    }
    return builder.toString()
  }
}
