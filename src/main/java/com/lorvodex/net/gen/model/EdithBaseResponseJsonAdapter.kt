/*
 * Converts EdithBaseResponse to and from JSON through Moshi, giving each field to a sub-adapter
 * taken from the Moshi instance, with the adapter for T built from the first type argument.
 * Reading accepts the keys in any order and then builds the object through Kotlin's
 * default-argument constructor, which is found once by reflection and cached. Writing emits the
 * four keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class EdithBaseResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<out Type>,
) : JsonAdapter<EdithBaseResponse<T>>() {
  /**
   * selectName returns the position of the key in this list (0 code, 1 success, 2 msg, 3 data), or
   * -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "success", "msg",
      "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "success")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "msg")

  /**
   * types[0] is the type argument for T, so types must hold at least one entry.
   */
  private val tNullableAnyAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(),
      "data")

  @Volatile
  private var constructorRef: Constructor<EdithBaseResponse<T>>? = null

  override fun fromJson(reader: JsonReader): EdithBaseResponse<T> {
    var code: Int? = null
    var success: Boolean? = null
    var msg: String? = null
    var data: T? = null
    // Each set bit tells the default-argument constructor to use that parameter's default, so -1
    // starts with every parameter defaulted.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        1 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success",
            "success", reader)
        2 -> {
          msg = nullableStringAdapter.fromJson(reader)
          // Clears bit 2 (value 4), so -1 becomes -5, and a msg key that is present overrides the
          // default even when its value is null.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> data = tNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data",
            "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Looks up the synthetic constructor (T erased to Any, plus the mask and the marker) only on
    // the first read. @Volatile publishes it to other threads, and a race only repeats the lookup.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<EdithBaseResponse<T>> = this.constructorRef ?:
        (EdithBaseResponse::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Boolean::class.javaPrimitiveType, String::class.java, Any::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        as Constructor<EdithBaseResponse<T>>).also {
        this.constructorRef = it}
    // A key whose value is null throws unexpectedNull above, and a key that never appears throws
    // missingProperty here. A repeated key keeps its last value.
    return localConstructor.newInstance(
      code ?: throw Util.missingProperty("code", "code", reader),
      success ?: throw Util.missingProperty("success", "success", reader),
      msg,
      data ?: throw Util.missingProperty("data", "data", reader),
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value_: EdithBaseResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value_.msg)
    writer.name("data")
    tNullableAnyAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  /**
   * 39 is the exact length of "GeneratedJsonAdapter(EdithBaseResponse)".
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("EdithBaseResponse").append(')') }
}
