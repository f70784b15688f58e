/*
 * Reads and writes Edith2BaseResponse<T> as a JSON object with the keys code, success, msg and
 * data, where data uses the adapter Moshi gives for types[0]. fromJson gathers each field into a
 * nullable local, records in mask0 which defaulted parameters were present, and builds the object
 * through Kotlin's synthetic defaults constructor, which is cached in constructorRef. toJson
 * writes all four keys in a fixed order and includes msg even when it is null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class Edith2BaseResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<Edith2BaseResponse<T>>() {

  private val options: JsonReader.Options = JsonReader.Options.of("code", "success",
      "msg", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  /**
   * types[0] is the concrete type argument for T; an empty types array fails here, when the
   * adapter is constructed.
   */
  private val tNullableAnyAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<Edith2BaseResponse<T>>? = null

  override fun toString(): String {
    return buildString(40) {
          append("GeneratedJsonAdapter(").append("Edith2BaseResponse").append(')')
    }
  }

  @Suppress("UNCHECKED_CAST")
  override fun fromJson(reader: JsonReader): Edith2BaseResponse<T> {
    // Hotfix hook: a loaded patch may supply the result instead
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2BaseResponseJsonAdapter::class.java, 35889)
    if (result.isSupported) {
      return result.result as Edith2BaseResponse<T>
    }

      reader.beginObject()
      var code: Int? = null
      var success: Boolean? = null
      var msg: String? = null
      var data: T? = null
      // Every bit starts set, meaning use the default. Reading msg clears bit 2, so -1 and
      // 0xfffffffb gives -5, and the constructor keeps the parsed msg even when it is null.
      var mask0 = -1
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
          1 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success",
              reader)
          2 -> {
            msg = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          // The adapter is nullable, yet a JSON null for data is rejected here, and a missing data
          // key is rejected below.
          3 -> data = tNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
        }
      }
      reader.endObject()
      // T is erased, so the data parameter is looked up as Any; the trailing Int and marker
      // parameters belong to the synthetic constructor that applies defaults.
      val localConstructor: Constructor<Edith2BaseResponse<T>> = this.constructorRef ?:
          (Edith2BaseResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, Any::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<Edith2BaseResponse<T>>).also { this.constructorRef = it }
      return localConstructor.newInstance(
          code ?: throw Util.missingProperty("code", "code", reader),
          success ?: throw Util.missingProperty("success", "success", reader),
          msg,
          data ?: throw Util.missingProperty("data", "data", reader),
          mask0,
          null
      )
  }

  override fun toJson(writer: JsonWriter, value: Edith2BaseResponse<T>?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2BaseResponseJsonAdapter::class.java, 35922)) return
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value.msg)
    writer.name("data")
    tNullableAnyAdapter.toJson(writer, value.data)
    writer.endObject()
  }
}
