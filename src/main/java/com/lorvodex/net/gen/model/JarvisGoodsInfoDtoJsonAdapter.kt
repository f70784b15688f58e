/*
 * Reads and writes JarvisGoodsInfoDto as a JSON object with the keys id, image, price, subtitle
 * and price_desc. fromJson lets PatchProxy answer first, then reads the keys it knows, skips the
 * rest, and records which of the five were present in a bit mask. The mask goes to the reflected
 * default-argument constructor, which is cached in constructorRef, so absent keys take their null
 * defaults. toJson writes every key in a fixed order from the shared String and BigDecimal
 * adapters.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal

public class JarvisGoodsInfoDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisGoodsInfoDto>() {
  /**
   * Indexes 0 to 4 follow this order and pick the when branch, so a change here must be matched in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "image", "price", "subtitle",
      "price_desc")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "id")

  /**
   * price gets its own BigDecimal adapter, which avoids going through a double, while the four
   * text fields share one String adapter.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter<BigDecimal?>(BigDecimal::class.java, emptySet(), "price")

  @Volatile
  private var constructorRef: Constructor<JarvisGoodsInfoDto>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("JarvisGoodsInfoDto").append(')') }
  public override fun fromJson(reader: JsonReader): JarvisGoodsInfoDto {
    val localPatchResult = PatchProxy.proxy1Para(reader, this,
        JarvisGoodsInfoDtoJsonAdapter::class.java, 49808)
    if (localPatchResult.isSupported) {
      return localPatchResult.result as JarvisGoodsInfoDto
    }
    var id: String? = null
    var image: String? = null
    var price: BigDecimal? = null
    var subtitle: String? = null
    var priceDesc: String? = null
    // Bit n matches the nth constructor parameter. Example: a body with only "price" and
    // "price_desc" gives -1 and 0xfffffffb and 0xffffffef, which is 0xffffffeb, so id, image and
    // subtitle keep their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          price = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          subtitle = nullableStringAdapter.fromJson(reader)
          // Clears bit 3, for subtitle.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          priceDesc = nullableStringAdapter.fromJson(reader)
          // Clears bit 4, for priceDesc.
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    var localConstructor: Constructor<JarvisGoodsInfoDto>? = this.constructorRef
    if (localConstructor == null) {
      // The five field types in declaration order come first, then the Int mask and the
      // default-constructor marker.
      localConstructor = JarvisGoodsInfoDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, BigDecimal::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // Argument order must match the parameter order found above.
    return localConstructor.newInstance(
      id,
      image,
      price,
      subtitle,
      priceDesc,
      mask0,
      null,
    )
  }

  public override fun toJson(writer: JsonWriter, value: JarvisGoodsInfoDto?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        JarvisGoodsInfoDtoJsonAdapter::class.java, 49813)) {
      return
    }
    // A null value throws; wrap the adapter in nullSafe() to write nulls.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("price")
    nullableBigDecimalAdapter.toJson(writer, value.price)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value.subtitle)
    // The JSON name stays "price_desc" even though the property is named priceDesc.
    writer.name("price_desc")
    nullableStringAdapter.toJson(writer, value.priceDesc)
    writer.endObject()
  }
}
