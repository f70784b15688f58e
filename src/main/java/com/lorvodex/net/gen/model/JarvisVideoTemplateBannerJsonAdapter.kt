/*
 * Converts JarvisVideoTemplateBanner to and from a JSON object. fromJson walks the keys and
 * selects each one by its index in options. It decodes the four strings with one shared string
 * adapter and weight with a BigDecimal adapter, marks each key it sees in a bit mask and skips
 * unknown keys whole. It then builds the object with the cached default-argument constructor.
 * toJson writes the five keys in declaration order.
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

class JarvisVideoTemplateBannerJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisVideoTemplateBanner>() {
  /**
   * Positions 0 to 4 here are the branch numbers in fromJson. Reordering one without the other
   * puts values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "pic_url", "jump_url",
      "desc", "weight")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "weight")

  @Volatile
  private var constructorRef: Constructor<JarvisVideoTemplateBanner>? = null

  /**
   * 47 is the exact length: 21 for GeneratedJsonAdapter(, 25 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("JarvisVideoTemplateBanner")
      append(')')
  }

  override fun fromJson(reader: JsonReader): JarvisVideoTemplateBanner {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        JarvisVideoTemplateBannerJsonAdapter::class.java, 52126)
    if (result.isSupported) {
      return result.result as JarvisVideoTemplateBanner
    }
    var name: String? = null
    var picUrl: String? = null
    var jumpUrl: String? = null
    var desc: String? = null
    var weight: BigDecimal? = null
    // Bit n stands for the nth constructor parameter. desc clears bit 3 with 0xfffffff7 and weight
    // clears bit 4 with 0xffffffef, so an object holding only those two keys ends with a mask of
    // -25.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          picUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          jumpUrl = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          desc = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          weight = nullableBigDecimalAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes a whole nested object or array, so an unknown structured value does
          // not upset the key loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types must match the primary constructor's five types in order, followed by
    // the int mask and the marker type.
    val localConstructor: Constructor<JarvisVideoTemplateBanner> = this.constructorRef ?:
        JarvisVideoTemplateBanner::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, BigDecimal::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        name,
        picUrl,
        jumpUrl,
        desc,
        weight,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisVideoTemplateBanner?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisVideoTemplateBannerJsonAdapter::class.java, 52132)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("pic_url")
    nullableStringAdapter.toJson(writer, value.picUrl)
    writer.name("jump_url")
    nullableStringAdapter.toJson(writer, value.jumpUrl)
    writer.name("desc")
    nullableStringAdapter.toJson(writer, value.desc)
    writer.name("weight")
    nullableBigDecimalAdapter.toJson(writer, value.weight)
    writer.endObject()
  }
}
