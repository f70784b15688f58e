/*
 * Converts JSON objects with a "goods_ids" string array to and from Edith2AIDetectResponse via
 * Moshi. Both directions defer to PatchProxy when its result reports support. Otherwise fromJson
 * decodes the array and clears bit 0 of a mask if the key was present. It then builds the value
 * through the cached default-argument constructor. toJson writes the key back with the same array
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

/**
 * ```
 * // GENERATED CODE - DO NOT MODIFY BY HAND
 * ```
 */
public class Edith2AIDetectResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2AIDetectResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("goods_ids")

  /**
   * Types.arrayOf describes String[] so Moshi supplies an array adapter; it is built once and
   * reused by both directions.
   */
  private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(),
      "goodsIds")

  @Volatile
  private var constructorRef: Constructor<Edith2AIDetectResponse>? = null

  public override fun fromJson(reader: JsonReader): Edith2AIDetectResponse {
    val patchProxyResult =
      PatchProxy.proxy1Para(reader,this,Edith2AIDetectResponseJsonAdapter::class.java,35058)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Edith2AIDetectResponse
    }else {
      var goodsIds: Array<String>? = null
      reader.beginObject()
      // A cleared bit marks a field read from JSON; set bits fall back to the constructor's defaults.
      var mask0 = -1
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          -1 -> {
            reader.skipName()
            // Any key other than "goods_ids" is skipped together with its value.
            reader.skipValue()
          }
          0 -> {
            goodsIds = nullableArrayOfStringAdapter.fromJson(reader)
            // A present key, even one holding a JSON null, turns mask0 into -2 and so overrides
            // the default; a missing key leaves -1 and the default null.
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        }
      }
      reader.endObject()
      // The reflective lookup runs only while constructorRef is empty; afterwards the cached
      // constructor is reused.
      val localConstructor = this.constructorRef ?:
      Edith2AIDetectResponse::class.java.getDeclaredConstructor(Array<String>::class.java,
          Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
          goodsIds,
          mask0,
        null
      )
    }

  }

  public override fun toJson(writer: JsonWriter, value: Edith2AIDetectResponse?): Unit {
    if (PatchProxy.proxyVoid2Para(writer,value,this,Edith2AIDetectResponseJsonAdapter::class.java,35063)) {
      return
    }else {
      if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }

      writer.beginObject()
      writer.name("goods_ids")
      nullableArrayOfStringAdapter.toJson(writer, value.goodsIds)
      writer.endObject()
    }

  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("Edith2AIDetectResponse").append(')')
  }
}
