/*
 * Converts between JSON objects with the keys "status" and "result" and
 * Edith2MainObjectSegAiMainobjectsegMainobjectsegRes instances using Moshi. fromJson first lets
 * PatchProxy answer. Otherwise it reads the keys in any order into locals and records in a bitmask
 * whether "result" appeared. It then builds the instance through a reflective constructor that
 * takes that mask and is cached after the first lookup. toJson writes both keys in a fixed order,
 * handing each value to the adapters fetched from Moshi when the adapter was created.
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

class Edith2MainObjectSegAiMainobjectsegMainobjectsegResJsonAdapter(moshi: Moshi) :
      JsonAdapter<Edith2MainObjectSegAiMainobjectsegMainobjectsegRes>() {
  /**
   * A key's index in this list is what selectName returns: 0 for "status", 1 for "result" and -1
   * for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "result")

  private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "status")

  private val nullableArrayOfEdith2MainObjectSegResultAdapter:
      JsonAdapter<Array<Edith2MainObjectSegResult>?> =
      moshi.adapter(Types.arrayOf(Edith2MainObjectSegResult::class.java), emptySet(), "result")

  /**
   * Set by the first fromJson call that reaches construction and reused after that; Volatile makes
   * the cached reference visible to other threads, and two threads racing on the first call may
   * each do the lookup.
   */
  @Volatile
  private var constructorRef:
      Constructor<Edith2MainObjectSegAiMainobjectsegMainobjectsegRes>? = null

  override fun toString(): String = buildString(72) {
      append("GeneratedJsonAdapter(").append("Edith2MainObjectSegAiMainobjectsegMainobjectsegRes").append(')') }

  override fun fromJson(reader: JsonReader): Edith2MainObjectSegAiMainobjectsegMainobjectsegRes {
    val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2MainObjectSegAiMainobjectsegMainobjectsegResJsonAdapter::class.java, 39895)
    // When the proxy reports that it handled the call, its result is cast and returned and nothing
    // is read from reader.
    return if (proxyResult.isSupported) proxyResult.result as Edith2MainObjectSegAiMainobjectsegMainobjectsegRes else {
      reader.beginObject()
      // All bits start set, and a set bit tells the Kotlin default-argument constructor to use
      // that parameter's default; only bit 1 is cleared here, and only when "result" is read.
      var mask0 = -1
      var trulyLocalVar1: BigDecimal? = null
      var trulyLocalVar2: Array<Edith2MainObjectSegResult>? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
          0 -> {
            // An explicit JSON null for "status" fails here with unexpectedNull, which is a
            // separate error from a missing key, reported further down.
            trulyLocalVar1 = bigDecimalAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("status", "status", reader)
          }
          1 -> {
            trulyLocalVar2 =
                nullableArrayOfEdith2MainObjectSegResultAdapter.fromJson(reader)
            // Clearing bit 1 keeps the value that was read even when it is null; if only "result"
            // is present the mask ends as 0xfffffffd (-3).
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        }
      }
      reader.endObject()
      val localVarConstructor = constructorRef ?: Edith2MainObjectSegAiMainobjectsegMainobjectsegRes::class.java.getDeclaredConstructor(BigDecimal::class.java,
          Array<Edith2MainObjectSegResult>::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
          }
      val arr = arrayOfNulls<Any?>(4)
      // A missing "status" throws missingProperty here; if a key repeats, the last value read is
      // kept.
      arr[0] = trulyLocalVar1 ?: throw Util.missingProperty("status", "status", reader)
      arr[1] = trulyLocalVar2
      arr[2] = mask0
      // Fills the default-constructor marker parameter, which is always passed as null.
      arr[3] = null
      localVarConstructor.newInstance(*arr)
    }
  }

  override fun toJson(writer: JsonWriter,
      value: Edith2MainObjectSegAiMainobjectsegMainobjectsegRes?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            Edith2MainObjectSegAiMainobjectsegMainobjectsegResJsonAdapter::class.java, 39899)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    bigDecimalAdapter.toJson(writer, value.status)
    writer.name("result")
    nullableArrayOfEdith2MainObjectSegResultAdapter.toJson(writer, value.result)
    writer.endObject()
  }
}
