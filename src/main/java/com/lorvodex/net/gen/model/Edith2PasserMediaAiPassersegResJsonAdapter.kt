/*
 * Converts the JSON object with keys status and result to and from
 * Edith2PasserMediaAiPassersegRes, using a BigDecimal adapter and an Edith2PasserMediaResult-array
 * adapter, both fetched once from the Moshi instance. fromJson records which keys appeared in a
 * bit mask and builds the object through a cached reflective constructor. toJson writes both keys
 * in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2PasserMediaAiPassersegResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2PasserMediaAiPassersegRes>() {
  /**
   * Index 0 is status and index 1 is result, which matches the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "result")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(),
      "status")

  private val nullableArrayOfEdith2PasserMediaResultAdapter:
      JsonAdapter<Array<Edith2PasserMediaResult>?> = moshi.adapter(Types.arrayOf(Edith2PasserMediaResult::class.java),
      emptySet(), "result")

  @Volatile
  private var constructorRef: Constructor<Edith2PasserMediaAiPassersegRes>? = null

  public override
      fun fromJson(reader: JsonReader): Edith2PasserMediaAiPassersegRes  {
    // If PatchProxy reports isSupported, its result is returned and the parsing below is skipped.
    var proxyResult =
        PatchProxy.proxy1Para(reader, this,Edith2PasserMediaAiPassersegResJsonAdapter::class.java, 40799)
    if(proxyResult.isSupported)return proxyResult.result as Edith2PasserMediaAiPassersegRes
    var status: BigDecimal? = null
    var result: Array<Edith2PasserMediaResult>? = null
    // Bits still set mark fields that take their default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
      0 -> {
          status = nullableBigDecimalAdapter.fromJson(reader)
          // Clearing bit 0 marks status as present, even when its value is null. For example,
          // {"status":5} leaves mask0 at 0xfffffffe, so bit 1 stays set and result takes its
          // default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      1 -> {
          result = nullableArrayOfEdith2PasserMediaResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor is looked up once and then cached. Its extra Int carries the mask, and
    // Kotlin applies defaults to each parameter whose bit is still set.
    val localConstructor: Constructor<Edith2PasserMediaAiPassersegRes> = this.constructorRef
        ?: Edith2PasserMediaAiPassersegRes::class.java.getDeclaredConstructor(BigDecimal::class.java,
        Array<Edith2PasserMediaResult>::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        status,
        result,
        mask0,
        null
        )
  }

  public override fun toJson(writer: JsonWriter, value: Edith2PasserMediaAiPassersegRes?): Unit {
    if(PatchProxy.proxyVoid2Para(writer, value, this,Edith2PasserMediaAiPassersegResJsonAdapter::class.java,
        40801))return
    if (value == null) {
      throw NullPointerException(
          "value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableBigDecimalAdapter.toJson(writer, value.status)
    writer.name("result")
    nullableArrayOfEdith2PasserMediaResultAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  /**
   * 53 is the exact length: 21 prefix characters, 31 for the class name and one parenthesis.
   */
  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("Edith2PasserMediaAiPassersegRes").append(')')
  }
}
