/*
 * Maps the single JSON key user_exists to userExists for LoginV1VfcCodeResponse. fromJson records
 * in a one-bit mask whether the key appeared, then builds the object with a defaults constructor
 * cached in constructorRef. toJson always writes the key. Both methods return early when
 * PatchProxy takes the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class LoginV1VfcCodeResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoginV1VfcCodeResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("user_exists")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "userExists")

  @Volatile
  private var constructorRef: Constructor<LoginV1VfcCodeResponse>? = null

  override fun fromJson(reader: JsonReader): com.lorvodex.net.gen.model.LoginV1VfcCodeResponse {
        val proxy = PatchProxy.proxy1Para(reader, this, LoginV1VfcCodeResponseJsonAdapter::class.java, 53264)
        if (proxy.isSupported) {
            return proxy.result as com.lorvodex.net.gen.model.LoginV1VfcCodeResponse
        }
    var userExists: kotlin.Boolean? = null
    // Bit 0 stays set only when user_exists is absent, which makes the constructor apply the
    // default of null. A present key, even one holding JSON null, clears the bit with 0xfffffffe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // user_exists
          userExists = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor lookup runs on the first parse and is stored for later calls, and the
    // volatile field makes the stored value visible to other threads.
    val localConstructor: Constructor<LoginV1VfcCodeResponse> = this.constructorRef ?:
        LoginV1VfcCodeResponse::class.java.getDeclaredConstructor(kotlin.Boolean::class.javaObjectType,
        kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(
        userExists,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: com.lorvodex.net.gen.model.LoginV1VfcCodeResponse?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, LoginV1VfcCodeResponseJsonAdapter::class.java, 53265)) {
            return
        }

    // A null value throws here; wrapping this adapter with nullSafe() is the way to accept null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("user_exists")
    nullableBooleanAdapter.toJson(writer, value.userExists)
    writer.endObject()
  }

  /**
   * 44 is the exact length: 21 prefix characters, 22 for the type name and one for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("LoginV1VfcCodeResponse").append(')')
    }
}
