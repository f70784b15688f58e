/*
 * Converts JarvisImageTemplateInfo to and from JSON with Moshi. fromJson reads each known key
 * through a per-type adapter made once from the Moshi instance, and records in a bitmask which
 * keys appeared. It then builds the object through Kotlin's default-argument constructor, which it
 * looks up once by reflection and caches. toJson writes all eleven keys in a fixed order through
 * the same adapters.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class JarvisImageTemplateInfoJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisImageTemplateInfo>() {
  /**
   * selectName returns the index into this list, so each position here is tied to one when branch
   * and one mask bit; reordering or inserting a name shifts all three.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "cn_name", "introduction",
      "first_image_demo", "first_origin_image", "first_image_user", "source_url", "source_md5",
      "banner_cover", "backgroud_color", "sideslip_images")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cnName")

  private val nullableJarvisuserAdapter: JsonAdapter<Jarvisuser?> =
      moshi.adapter(Jarvisuser::class.java, emptySet(), "firstImageUser")

  /**
   * Types.arrayOf builds the Array type so that Moshi reads and writes sideslip_images as a JSON
   * array.
   */
  private val nullableArrayOfJarvisImageTemplateSlieSlipImageAdapter:
      JsonAdapter<Array<JarvisImageTemplateSlieSlipImage>?> =
      moshi.adapter(Types.arrayOf(JarvisImageTemplateSlieSlipImage::class.java), emptySet(),
      "sideslipImages")

  // Cached synthetic constructor that takes a bitmask of parameters to default.
  @Volatile
  private var constructorRef: Constructor<JarvisImageTemplateInfo>? = null

  override fun fromJson(reader: JsonReader): JarvisImageTemplateInfo {
    // Starts with all bits set; each key read clears its bit, and a bit still set tells the
    // constructor to use that parameter's default. Example: if only id and cn_name appear, mask0
    // ends as 0xfffffffc, so the other nine parameters take their defaults.
    var mask0 = -1
    var id: BigDecimal? = null
    var cnName: String? = null
    var introduction: String? = null
    var firstImageDemo: String? = null
    var firstOriginImage: String? = null
    var firstImageUser: Jarvisuser? = null
    var sourceUrl: String? = null
    var sourceMd5: String? = null
    var bannerCover: String? = null
    var backgroudColor: String? = null
    var sideslipImages: Array<JarvisImageTemplateSlieSlipImage>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableBigDecimalAdapter.fromJson(reader)
          // Clears bit 0 even when the JSON value is null; since every default here is null, an
          // explicit null and a missing key give the same result.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cnName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          introduction = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          firstImageDemo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          firstOriginImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          firstImageUser = nullableJarvisuserAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          sourceUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          sourceMd5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          bannerCover = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          backgroudColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          sideslipImages = nullableArrayOfJarvisImageTemplateSlieSlipImageAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader lined up on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflection runs only when nothing is cached yet; later calls reuse the stored constructor.
    // Its parameters are the eleven properties, then the Int mask and the marker type.
    val localConstructor: Constructor<JarvisImageTemplateInfo> = this.constructorRef
        ?: JarvisImageTemplateInfo::class.java.getDeclaredConstructor(BigDecimal::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Jarvisuser::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Array<JarvisImageTemplateSlieSlipImage>::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // The trailing null fills the marker parameter, which only tells this constructor apart from
    // the public one.
    return localConstructor.newInstance(
        id,
        cnName,
        introduction,
        firstImageDemo,
        firstOriginImage,
        firstImageUser,
        sourceUrl,
        sourceMd5,
        bannerCover,
        backgroudColor,
        sideslipImages,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisImageTemplateInfo?) {
    // Null input is rejected rather than written; callers that want JSON null must wrap the
    // adapter with nullSafe.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every key is written, null or not; whether null values show up as JSON null or are dropped
    // follows the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableBigDecimalAdapter.toJson(writer, value.id)
    writer.name("cn_name")
    nullableStringAdapter.toJson(writer, value.cnName)
    writer.name("introduction")
    nullableStringAdapter.toJson(writer, value.introduction)
    writer.name("first_image_demo")
    nullableStringAdapter.toJson(writer, value.firstImageDemo)
    writer.name("first_origin_image")
    nullableStringAdapter.toJson(writer, value.firstOriginImage)
    writer.name("first_image_user")
    nullableJarvisuserAdapter.toJson(writer, value.firstImageUser)
    writer.name("source_url")
    nullableStringAdapter.toJson(writer, value.sourceUrl)
    writer.name("source_md5")
    nullableStringAdapter.toJson(writer, value.sourceMd5)
    writer.name("banner_cover")
    nullableStringAdapter.toJson(writer, value.bannerCover)
    writer.name("backgroud_color")
    nullableStringAdapter.toJson(writer, value.backgroudColor)
    writer.name("sideslip_images")
    nullableArrayOfJarvisImageTemplateSlieSlipImageAdapter.toJson(writer, value.sideslipImages)
    writer.endObject()
  }

  /**
   * The capacity 45 is exactly the length of the finished string.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("JarvisImageTemplateInfo").append(')')
  }
}
