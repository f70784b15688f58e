/*
 * Converts between Edith2PasserMediaResult and a JSON object with keys key and value, reading the
 * key as a nullable String and handing the nested value to the adapter Moshi supplies for
 * Edith2PasserMediaValue. fromJson marks the keys it sees in a bitmask and passes it to a cached
 * default-argument constructor; toJson writes both keys in order. Each method first asks
 * PatchProxy and returns early when it reports the call handled.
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

@Suppress("PrivatePropertyName")
public class Edith2PasserMediaResultJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2PasserMediaResult>()
    {
  private val options: JsonReader.Options = JsonReader.Options.of("key", "value")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "key")

  private val nullableEdith2PasserMediaValueAdapter:
      JsonAdapter<Edith2PasserMediaValue?> = moshi.adapter(Edith2PasserMediaValue::class.java,
      emptySet(), "value")

  @Volatile
  private var constructorRef: Constructor<Edith2PasserMediaResult>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("Edith2PasserMediaResult").append(')')
  }

  override fun fromJson(reader: JsonReader): Edith2PasserMediaResult {
    val query = PatchProxy.proxy1Para(reader, this, Edith2PasserMediaResultJsonAdapter::class.java,
        41029)
    if ((query as PatchProxyResult).isSupported) {
      return query.result as Edith2PasserMediaResult
    }
    var key: String? = null
    var `value`: Edith2PasserMediaValue? = null
    // Bit 0 stands for key and bit 1 for value; a payload holding only value ends at 0xfffffffd,
    // so key takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unrecognised keys are skipped with their values, and a repeated key keeps the last value
      // read.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          key = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          `value` = nullableEdith2PasserMediaValueAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()

    // Matches a constructor taking both fields, the mask and a marker parameter, which newInstance
    // fills with null; the result is cached in constructorRef.
    val localConstructor = this.constructorRef
        ?: Edith2PasserMediaResult::class.java.getDeclaredConstructor(String::class.java,
        Edith2PasserMediaValue::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    return localConstructor.newInstance(
        key,
        `value`,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2PasserMediaResult?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        Edith2PasserMediaResultJsonAdapter::class.java, 41031)) {
      return 
    }
    // Callers needing null output must wrap this adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("key")
    nullableStringAdapter.toJson(writer, value.key)
    writer.name("value")
    nullableEdith2PasserMediaValueAdapter.toJson(writer, value.`value`)
    writer.endObject()
  }
}
