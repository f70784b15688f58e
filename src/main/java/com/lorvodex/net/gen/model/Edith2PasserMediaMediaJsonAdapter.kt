/*
 * Converts Edith2PasserMediaMedia to and from a JSON object with keys type, raw_data, file_id and
 * url. A BigDecimal adapter handles type, and one String adapter handles the other three. fromJson
 * clears one mask bit for each key it sees and passes the mask to a cached reflective constructor,
 * which fills defaults for the rest. toJson writes all four keys in the same order as the options.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2PasserMediaMediaJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2PasserMediaMedia>() {
  /**
   * Positions 0 to 3 map to mask bits 0 to 3 in fromJson. Adding a key needs a new branch, a new
   * bit and a new constructor parameter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "raw_data", "file_id", "url")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(),
      "type")

  /**
   * Reused for raw_data, file_id and url, since all three are String?.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "rawData")

  @Volatile
  private var constructorRef: Constructor<Edith2PasserMediaMedia>? = null

  public override fun fromJson(reader: JsonReader): Edith2PasserMediaMedia {
    var proxyResult =
        PatchProxy.proxy1Para(reader, this,Edith2PasserMediaMediaJsonAdapter::class.java, 40916)
    if(proxyResult.isSupported)return proxyResult.result as Edith2PasserMediaMedia
    var type: BigDecimal? = null
    var rawData: String? = null
    var fileId: String? = null
    var url: String? = null
    // Bits still set mark fields that take their default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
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
          // Bit 3 is url. For example, {"type":1,"url":"x"} clears bits 0 and 3, leaving mask0 at
          // 0xfffffff6, so rawData and fileId take their defaults.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // These parameter types must follow the constructor order exactly: the four fields, then the
    // Int mask and the marker. A mismatch fails with NoSuchMethodException on the first parse.
    val localConstructor: Constructor<Edith2PasserMediaMedia> = this.constructorRef
        ?: Edith2PasserMediaMedia::class.java.getDeclaredConstructor(BigDecimal::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        type,
        rawData,
        fileId,
        url,
        mask0,
        null
        )
  }

  public override fun toJson(writer: JsonWriter, value: Edith2PasserMediaMedia?): Unit {
    if(PatchProxy.proxyVoid2Para(writer, value, this,Edith2PasserMediaMediaJsonAdapter::class.java, 40921))return
    if (value == null) {
      throw NullPointerException(
          "value was null! Wrap in .nullSafe() to write nullable values.")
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

  /**
   * 44 is the exact length: 21 prefix characters, 22 for the class name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("Edith2PasserMediaMedia").append(')')
  }
}
