/*
 * Converts between a JSON object and JarvisCapaBatchGetGoodsInfoResponse, using Moshi's
 * JarvisGoodsInfoDto array adapter for the one "goods_list" key. fromJson records which keys were
 * read in a bit mask. It then builds the result through Kotlin's default-arguments constructor,
 * which is looked up once and cached. Both directions return early when PatchProxy supplies a
 * result.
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
 * 批量获取商品信息接口响应的 JSON 适配器
 */
public class JarvisCapaBatchGetGoodsInfoResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisCapaBatchGetGoodsInfoResponse>() {
  /**
   * selectName returns 0 for "goods_list" and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goods_list")

  private val nullableArrayOfJarvisGoodsInfoDtoAdapter:
      JsonAdapter<Array<JarvisGoodsInfoDto>?> =
      moshi.adapter(Types.arrayOf(JarvisGoodsInfoDto::class.java), emptySet(), "goodsList")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaBatchGetGoodsInfoResponse>? = null

  override fun fromJson(reader: JsonReader): JarvisCapaBatchGetGoodsInfoResponse {
    val proxy45264 = PatchProxy.proxy1Para(reader, this,
            JarvisCapaBatchGetGoodsInfoResponseJsonAdapter::class.java, 45264)
    if (proxy45264.isSupported) {
      return (proxy45264.result as JarvisCapaBatchGetGoodsInfoResponse)
    }
    var goodsList: Array<JarvisGoodsInfoDto>? = null
    // All bits set means every parameter takes its default. Reading goods_list clears bit 0 (-1
    // and 0xfffffffe gives -2), so the read value, even a JSON null, replaces the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          goodsList = nullableArrayOfJarvisGoodsInfoDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        JarvisCapaBatchGetGoodsInfoResponse::class.java.getDeclaredConstructor(
            Array<JarvisGoodsInfoDto>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The trailing null goes to the marker parameter that separates this constructor's signature
    // from the primary one.
    return localConstructor.newInstance(
        goodsList,
        mask0,
        null
        )
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaBatchGetGoodsInfoResponse?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            JarvisCapaBatchGetGoodsInfoResponseJsonAdapter::class.java, 45265)) {
      return
    }
    // A null value is rejected here, not written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("goods_list")
    nullableArrayOfJarvisGoodsInfoDtoAdapter.toJson(writer, value.goodsList)
    writer.endObject()
  }

  /**
   * 57 is the exact length: 21 characters for "GeneratedJsonAdapter(", 35 for the class name and 1
   * for ")".
   */
  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("JarvisCapaBatchGetGoodsInfoResponse").append(')') }
}
