/*
 * Reads and writes JarvisBatchGetGoodsInfoRequest as a JSON object with one optional good_ids
 * string array. fromJson records in a bitmask whether good_ids appeared, then builds the object
 * through a cached reflective constructor that takes that mask, so an absent key leaves that
 * parameter to its default. Both directions first ask PatchProxy and return its result when it is
 * supported.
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

class JarvisBatchGetGoodsInfoRequestJsonAdapter(moshi: Moshi) :
        JsonAdapter<JarvisBatchGetGoodsInfoRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("good_ids")

  private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>> =
      moshi.adapter(Types.arrayOf( String::class.java ), emptySet(), "goodIds")

  @Volatile
  private var constructorRef: Constructor<JarvisBatchGetGoodsInfoRequest>? = null

  override fun fromJson(reader: JsonReader): JarvisBatchGetGoodsInfoRequest {
    val patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisBatchGetGoodsInfoRequestJsonAdapter::class.java, 44850)
    if(patchProxyResult.isSupported) {
      return patchProxyResult.result as JarvisBatchGetGoodsInfoRequest
    }
    var goodIds: Array<String>? = null
    // Every bit starts set, and bit 0 is cleared only when good_ids is read. A missing key
    // therefore passes -1, and any present value, even JSON null, passes -2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Names outside options (selectName gives -1) are skipped together with their values.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          goodIds = nullableArrayOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffeL.toInt()
        }
      }
    }
    reader.endObject()
    // The reflective lookup runs when constructorRef is still empty and stores its result, so
    // later calls reuse the same Constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor:
        Constructor<JarvisBatchGetGoodsInfoRequest> = this.constructorRef ?:
        JarvisBatchGetGoodsInfoRequest::class.java.getDeclaredConstructor(
        Array<String>::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // The trailing null fills the Util.DEFAULT_CONSTRUCTOR_MARKER slot of the looked-up
    // constructor.
    return localConstructor.newInstance(goodIds, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: JarvisBatchGetGoodsInfoRequest?) {
    if(PatchProxy.proxyVoid2Para(writer, value, this, JarvisBatchGetGoodsInfoRequestJsonAdapter::class.java, 44853)) {
        return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("good_ids")
    nullableArrayOfStringAdapter.toJson(writer, value.goodIds)
    writer.endObject()
  }

  /**
   * 52 is the exact result length: 21 + 30 + 1 characters.
   */
  override fun toString(): String = buildString(52){
      append("GeneratedJsonAdapter(").append("JarvisBatchGetGoodsInfoRequest").append(')')
    }
}
