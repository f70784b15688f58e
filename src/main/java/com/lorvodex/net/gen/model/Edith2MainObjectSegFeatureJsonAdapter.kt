/*
 * Reads and writes Edith2MainObjectSegFeature as a JSON object with "int32_array" and
 * "fp64_array", decoding both through one shared adapter for BigDecimal arrays. fromJson lets
 * PatchProxy answer first. Otherwise it collects both keys into locals and marks in a bitmask
 * which ones appeared. It then calls the class's default-argument constructor, which is looked up
 * once by reflection and cached.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2MainObjectSegFeatureJsonAdapter(moshi: Moshi) :
      JsonAdapter<Edith2MainObjectSegFeature>() {
  private val options: JsonReader.Options = JsonReader.Options.of("int32_array", "fp64_array")

  /**
   * One adapter serves both fields because they share a type.
   */
  private val nullableArrayOfBigDecimalAdapter: JsonAdapter<Array<BigDecimal>?> =
      moshi.adapter(Types.arrayOf(BigDecimal::class.java), emptySet(), "int32Array")

  @Volatile
  private var constructorRef: Constructor<Edith2MainObjectSegFeature>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("Edith2MainObjectSegFeature").append(')') }

  override fun fromJson(reader: JsonReader): Edith2MainObjectSegFeature {
    val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2MainObjectSegFeatureJsonAdapter::class.java, 39922)
    return if (proxyResult.isSupported) proxyResult.result as Edith2MainObjectSegFeature else {
      reader.beginObject()
      var mask0 = -1
      var trulyLocalVar1: Array<BigDecimal>? = null
      var trulyLocalVar2: Array<BigDecimal>? = null
      while (reader.hasNext()) {
        // selectName gives 0 or 1 for the two known keys and -1 for any other key; for unknown
        // keys the name and value are both skipped, so they never cause a failure.
        when (reader.selectName(options)) {
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            trulyLocalVar1 = nullableArrayOfBigDecimalAdapter.fromJson(reader)
            // Bit 0 stands for int32_array and bit 1 for fp64_array, and bits still set at the end
            // make the constructor use the null default; for example, if only "fp64_array" is
            // present the mask is 0xfffffffd, so int32Array takes its default.
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            trulyLocalVar2 = nullableArrayOfBigDecimalAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        }
      }
      reader.endObject()
      // The parameter types must match the constructor's shape exactly: both arrays, then the Int
      // mask, then the marker class.
      val localVarConstructor = constructorRef ?:
          Edith2MainObjectSegFeature::class.java.getDeclaredConstructor(
          Array<BigDecimal>::class.java, Array<BigDecimal>::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
          }
      // No field is required, so an empty object {} leaves the mask at -1 and yields an instance
      // with both arrays null.
      localVarConstructor.newInstance(trulyLocalVar1,
          trulyLocalVar2,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Edith2MainObjectSegFeature?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            Edith2MainObjectSegFeatureJsonAdapter::class.java, 39923)) {
      return
    }
    // A null value is rejected rather than written; callers that need nulls wrap the adapter with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("int32_array")
    // A null array is written as JSON null only if the writer is set to serialize nulls.
    nullableArrayOfBigDecimalAdapter.toJson(writer, value.int32Array)
    writer.name("fp64_array")
    nullableArrayOfBigDecimalAdapter.toJson(writer, value.fp64Array)
    writer.endObject()
  }
}
