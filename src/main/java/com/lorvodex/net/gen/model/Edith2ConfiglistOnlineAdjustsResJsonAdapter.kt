/*
 * Reads and writes Edith2ConfiglistOnlineAdjustsRes, whose only property has a default value.
 * Parsing records in a bit mask which defaulted properties the JSON supplied. It then calls the
 * class's default-arguments constructor, which is found by reflection and cached across calls.
 * Writing always emits the adjust_configs key and passes the possibly null array to the array
 * adapter.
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

class Edith2ConfiglistOnlineAdjustsResJsonAdapter(moshi: Moshi) :
  JsonAdapter<Edith2ConfiglistOnlineAdjustsRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("adjust_configs")

  private val nullableArrayOfEdith2ConfiglistAdjustConfigAdapter:
      JsonAdapter<Array<Edith2ConfiglistAdjustConfig>?> =
      moshi.adapter(Types.arrayOf(Edith2ConfiglistAdjustConfig::class.java), emptySet(), "adjustConfigs")

  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistOnlineAdjustsRes>? = null

  override fun fromJson(reader: JsonReader): Edith2ConfiglistOnlineAdjustsRes {
    PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistOnlineAdjustsResJsonAdapter::class.java, 36960).run {
      if (isSupported) {
        return result as Edith2ConfiglistOnlineAdjustsRes
      }
    }
    reader.beginObject()
    var adjustConfigs: Array<Edith2ConfiglistAdjustConfig>? = null
    // All bits set means every defaulted parameter takes its default; if adjust_configs never
    // appears the mask stays -1 and the property ends up null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null is accepted here without an error and still clears the bit,
          // giving the same null result as an absent key.
          adjustConfigs = nullableArrayOfEdith2ConfiglistAdjustConfigAdapter.fromJson(reader)
          // Clear bit 0 so the synthetic constructor keeps the parsed value
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Edith2ConfiglistOnlineAdjustsRes>? = this.constructorRef
    // The first call looks the constructor up with the array type, a primitive int mask and the
    // marker type, and later calls reuse the cached value; if two threads race, both just perform
    // the same lookup.
    val constructor =
        localConstructor ?: Edith2ConfiglistOnlineAdjustsRes::class.java.getDeclaredConstructor(
            Array<Edith2ConfiglistAdjustConfig>::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter.
    return constructor.newInstance(adjustConfigs, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistOnlineAdjustsRes?) {
    if (!PatchProxy.proxyVoid2Para(writer,
            value, this, Edith2ConfiglistOnlineAdjustsResJsonAdapter::class.java, 36962)) {
      if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      } else {
        writer.beginObject()
        writer.name("adjust_configs")
        nullableArrayOfEdith2ConfiglistAdjustConfigAdapter.toJson(writer, value.adjustConfigs)
        writer.endObject()
      }
    }
  }

  override fun toString(): String {
    // 54 = 21 prefix characters + 32 for the class name + 1 for the parenthesis.
    return StringBuilder(54).apply {
      append("GeneratedJsonAdapter(")
      append("Edith2ConfiglistOnlineAdjustsRes")
      append(')')
    }.toString()
  }
}
