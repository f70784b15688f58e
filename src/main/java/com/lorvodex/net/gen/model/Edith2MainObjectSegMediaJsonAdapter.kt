/*
 * Converts Edith2MainObjectSegMedia to and from a JSON object with the keys "type", "raw_data",
 * "file_id" and "url". One BigDecimal adapter handles "type", and one String adapter serves all
 * three string keys. fromJson checks PatchProxy first. Otherwise it reads the keys in any order,
 * clears one mask bit for each key seen, and passes the values and the mask to the class's
 * default-argument constructor. That constructor is found once by reflection and cached in
 * constructorRef, and toJson writes the four keys in declaration order.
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

class Edith2MainObjectSegMediaJsonAdapter(moshi: Moshi) :
      JsonAdapter<Edith2MainObjectSegMedia>() {
  /**
   * A key's position here is the index matched by the when branches below, and bit i of the mask
   * belongs to key i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "raw_data", "file_id",
      "url")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "rawData")

  @Volatile
  private var constructorRef: Constructor<Edith2MainObjectSegMedia>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("Edith2MainObjectSegMedia").append(')') }

  override fun fromJson(reader: JsonReader): Edith2MainObjectSegMedia {
    val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2MainObjectSegMediaJsonAdapter::class.java, 39994)
    return if (proxyResult.isSupported) proxyResult.result as Edith2MainObjectSegMedia else {
      reader.beginObject()
      // Every field is optional, and bits left set let the constructor apply the null defaults;
      // for {"type":1,"url":"u"}, bits 0 and 3 are cleared, giving 0xfffffff6 (-10).
      var mask0 = -1
      var trulyLocalVar1: BigDecimal? = null
      var trulyLocalVar2: String? = null
      var trulyLocalVar3: String? = null
      var trulyLocalVar4: String? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            // An explicit null still clears the bit, so the field ends up null through the passed
            // value rather than the default; both paths give null here.
            trulyLocalVar1 = nullableBigDecimalAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            trulyLocalVar2 = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
            trulyLocalVar3 = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
            trulyLocalVar4 = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
        }
      }
      reader.endObject()
      // Reuses the cached constructor or finds it by reflection; the parameter list must match the
      // constructor's shape: four fields, the Int mask, then the marker.
      val localVarConstructor = constructorRef ?:
          Edith2MainObjectSegMedia::class.java.getDeclaredConstructor(BigDecimal::class.java,
          String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
          }
      // The trailing null fills the marker parameter; a repeated key keeps its last value.
      localVarConstructor.newInstance(trulyLocalVar1,
          trulyLocalVar2,
          trulyLocalVar3,
          trulyLocalVar4,
          mask0,
          null)
    }
  }

  override fun toJson(writer: JsonWriter, value: Edith2MainObjectSegMedia?) {
    // When the proxy handles the call, nothing is written to writer.
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            Edith2MainObjectSegMediaJsonAdapter::class.java, 39998)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are always written in this fixed order, whatever order they were read in, and null
    // fields appear only if the writer is set to serialize nulls.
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
