/*
 * Converts Edith2PasserMediaFeature to and from a JSON object with keys int32_array and
 * fp64_array. Both fields have the same type, so one BigDecimal-array adapter from Moshi serves
 * them both. fromJson tracks the keys it sees in a bit mask, which the cached constructor uses to
 * apply defaults. toJson writes both keys in a fixed order.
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

class Edith2PasserMediaFeatureJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Edith2PasserMediaFeature>() {
  private val options: JsonReader.Options = JsonReader.Options.of("int32_array", "fp64_array")

  /**
   * This adapter is used for fp64_array too; the third argument only labels the lookup.
   */
  private val nullableArrayOfBigDecimalAdapter: JsonAdapter<Array<BigDecimal>?> =
      moshi.adapter(Types.arrayOf(BigDecimal::class.java), emptySet(),
      "int32Array")

  @Volatile
  private var constructorRef: Constructor<Edith2PasserMediaFeature>? = null

  public override fun fromJson(reader: JsonReader): Edith2PasserMediaFeature {
    var proxyResult =
        PatchProxy.proxy1Para(reader, this, Edith2PasserMediaFeatureJsonAdapter::class.java, 40864)
    if(proxyResult.isSupported)return proxyResult.result as Edith2PasserMediaFeature
    var int32Array: Array<BigDecimal>? = null
    var fp64Array: Array<BigDecimal>? = null
    // Bits still set mark fields that take their default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Unknown keys return -1 and are skipped along with their values, so extra fields do not
      // stop parsing.
      when (reader.selectName(options)) {
      0 -> {
          int32Array = nullableArrayOfBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      1 -> {
          // A repeated key overwrites the earlier array while its bit stays cleared. Clearing bit
          // 1 here means fp64_array was present, even if its value was null.
          fp64Array = nullableArrayOfBigDecimalAdapter.fromJson(reader)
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
    val localConstructor: Constructor<Edith2PasserMediaFeature> = this.constructorRef
        ?: Edith2PasserMediaFeature::class.java.getDeclaredConstructor(Array<BigDecimal>::class.java,
        Array<BigDecimal>::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        int32Array,
        fp64Array,
        mask0,
        null
        )
  }

  public override fun toJson(writer: JsonWriter, value: Edith2PasserMediaFeature?): Unit {
    if(PatchProxy.proxyVoid2Para(writer, value, this,Edith2PasserMediaFeatureJsonAdapter::class.java, 40865))return
    // A null top-level value is rejected here; nullSafe() is the way to write one.
    if (value == null) {
      throw NullPointerException(
          "value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("int32_array")
    nullableArrayOfBigDecimalAdapter.toJson(writer, value.int32Array)
    writer.name("fp64_array")
    nullableArrayOfBigDecimalAdapter.toJson(writer, value.fp64Array)
    writer.endObject()
  }

  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("Edith2PasserMediaFeature").append(')')
  }
}
