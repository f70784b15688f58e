/*
 * Converts between Edith2PasserMediaMedias and a JSON object with keys type, raw_data, file_id and
 * url, passing each value to a nullable BigDecimal or String adapter taken from Moshi. fromJson
 * reads keys in any order, tracks which arrived in a bitmask and builds the object through a
 * cached default-argument constructor; toJson writes all four keys in fixed order. Both methods
 * return early when PatchProxy reports the call handled.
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
import java.math.BigDecimal

@Suppress("PrivatePropertyName")
public class Edith2PasserMediaMediasJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2PasserMediaMedias>() {
  /**
   * Position here is the index selectName returns: 0 type, 1 raw_data, 2 file_id, 3 url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "raw_data", "file_id",
      "url")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rawData")

  @Volatile
  private var constructorRef: Constructor<Edith2PasserMediaMedias>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("Edith2PasserMediaMedias").append(')')
  }

  override fun fromJson(reader: JsonReader): Edith2PasserMediaMedias {
    val query = PatchProxy.proxy1Para(reader, this, Edith2PasserMediaMediasJsonAdapter::class.java,
        40987)
    // A supported result is returned as is, without reading from reader.
    if ((query as PatchProxyResult).isSupported) {
      return query.result as Edith2PasserMediaMedias
    }
    var type: BigDecimal? = null
    var rawData: String? = null
    var fileId: String? = null
    var url: String? = null
    // Starts with every bit set; each key read clears its bit, bit 0 for type up to bit 3 for url,
    // and set bits make the constructor use defaults. Reading only raw_data and url leaves
    // 0xfffffff5.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and an explicit JSON null still clears the
      // bit.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          rawData = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          fileId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          url = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()

    // Looked up once and kept in constructorRef; concurrent first calls may each look it up.
    val localConstructor = this.constructorRef
        ?: Edith2PasserMediaMedias::class.java.getDeclaredConstructor(BigDecimal::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    return localConstructor.newInstance(
        type,
        rawData,
        fileId,
        url,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2PasserMediaMedias?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        Edith2PasserMediaMediasJsonAdapter::class.java, 40990)) {
      return 
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("type")
    nullableBigDecimalAdapter.toJson(writer, value.type)
    writer.name("raw_data")
    nullableStringAdapter.toJson(writer, value.rawData)
    writer.name("file_id")
    nullableStringAdapter.toJson(writer, value.fileId)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.endObject()
  }
}
