/*
 * Reads and writes Edith2BatchSpecialEffectResponse as a JSON object with the single key
 * special_effects, an optional array of Edith2SpecialEffect. fromJson records in mask0 whether the
 * key appeared and builds the object through the Kotlin synthetic defaults constructor cached in
 * constructorRef, so an absent key leaves the default, null. toJson always writes the key, as null
 * when the array is null.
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

class Edith2BatchSpecialEffectResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2BatchSpecialEffectResponse>() {

  private val options: JsonReader.Options = JsonReader.Options.of("special_effects")

  /**
   * The adapter is nullable, so special_effects: null is accepted rather than rejected.
   */
  private val nullableArrayOfEdith2SpecialEffectAdapter: JsonAdapter<Array<Edith2SpecialEffect>?> =
      moshi.adapter(Types.arrayOf(Edith2SpecialEffect::class.java), emptySet(), "specialEffects")

  @Volatile
  private var constructorRef: Constructor<Edith2BatchSpecialEffectResponse>? = null

  override fun toString(): String {
    return buildString(54) {
          append("GeneratedJsonAdapter(").append("Edith2BatchSpecialEffectResponse").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): Edith2BatchSpecialEffectResponse {
    // Hotfix hook: a loaded patch may supply the result instead
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2BatchSpecialEffectResponseJsonAdapter::class.java, 35950)
    if (result.isSupported) {
      return result.result as Edith2BatchSpecialEffectResponse
    }

      reader.beginObject()
      var specialEffects: Array<Edith2SpecialEffect>? = null
      // Bit 0 stands for specialEffects. When the key is read, -1 and 0xfffffffe gives -2, which
      // tells the constructor to keep the parsed value instead of its default.
      var mask0 = -1
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            specialEffects = nullableArrayOfEdith2SpecialEffectAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        }
      }
      reader.endObject()
      // Cached on first use; the Int is the defaults mask, and the marker parameter only selects
      // the synthetic constructor.
      val localConstructor: Constructor<Edith2BatchSpecialEffectResponse> = this.constructorRef ?:
          Edith2BatchSpecialEffectResponse::class.java.getDeclaredConstructor(Array<Edith2SpecialEffect>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          specialEffects,
          mask0,
          null
      )
  }

  /**
   * A null value throws unless the adapter is wrapped with nullSafe; this check runs only after
   * the patch proxy has had its chance to handle the call.
   */
  override fun toJson(writer: JsonWriter, value: Edith2BatchSpecialEffectResponse?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            Edith2BatchSpecialEffectResponseJsonAdapter::class.java, 35951)) return
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("special_effects")
    nullableArrayOfEdith2SpecialEffectAdapter.toJson(writer, value.specialEffects)
    writer.endObject()
  }
}
