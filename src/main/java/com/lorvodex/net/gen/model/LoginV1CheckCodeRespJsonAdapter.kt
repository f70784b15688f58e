/*
 * Converts JSON objects with the keys token, exists and need_passwd to and from
 * LoginV1CheckCodeResp using Moshi. fromJson accepts the keys in any order and records in a bit
 * mask which ones were present. It then builds the object through a defaults constructor that is
 * looked up once and cached in constructorRef. toJson writes all three keys in a fixed order. Both
 * methods hand the call to PatchProxy first and return early when it takes over.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class LoginV1CheckCodeRespJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginV1CheckCodeResp>() {
  /**
   * selectName returns indexes in this order (0 token, 1 exists, 2 need_passwd), and the when
   * branches in fromJson rely on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "token", "exists", "need_passwd")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "token")

  /**
   * This one Boolean adapter reads and writes both exists and need_passwd.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "exists")

  @Volatile
  private var constructorRef: Constructor<LoginV1CheckCodeResp>? = null

  override fun fromJson(reader: JsonReader): com.lorvodex.net.gen.model.LoginV1CheckCodeResp {
        // When the proxy reports isSupported, its result is returned and none of the JSON is
        // consumed here.
        val proxy = PatchProxy.proxy1Para(reader, this, LoginV1CheckCodeRespJsonAdapter::class.java, 53201)
        if (proxy.isSupported) {
            return proxy.result as com.lorvodex.net.gen.model.LoginV1CheckCodeResp
        }
    var token: kotlin.String? = null
    var exists: kotlin.Boolean? = null
    var needPasswd: kotlin.Boolean? = null
    // All bits start set, and each key that is read clears its own bit (bit 0 token, bit 1 exists,
    // bit 2 need_passwd). Any bit still set makes the constructor use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // token
          token = nullableStringAdapter.fromJson(reader)
          // An explicit JSON null still clears the bit, so the constructor gets null rather than
          // the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // exists
          exists = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // need_passwd
          needPasswd = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name is skipped before the value, which leaves the reader at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<LoginV1CheckCodeResp> = this.constructorRef ?:
        LoginV1CheckCodeResp::class.java.getDeclaredConstructor(kotlin.String::class.java,
        kotlin.Boolean::class.javaObjectType, kotlin.Boolean::class.javaObjectType,
        kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // For example, the input {"exists":true} gives mask0 = -1 and 0xfffffffd, so token and
    // needPasswd take their defaults. The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        token,
        exists,
        needPasswd,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: com.lorvodex.net.gen.model.LoginV1CheckCodeResp?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, LoginV1CheckCodeRespJsonAdapter::class.java, 53202)) {
            return
        }

    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    nullableStringAdapter.toJson(writer, value.token)
    writer.name("exists")
    nullableBooleanAdapter.toJson(writer, value.exists)
    writer.name("need_passwd")
    nullableBooleanAdapter.toJson(writer, value.needPasswd)
    writer.endObject()
  }

  /**
   * A capacity of 42 is the exact length: 21 prefix characters, 20 for the type name and one for
   * the parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LoginV1CheckCodeResp").append(')')
    }
}
