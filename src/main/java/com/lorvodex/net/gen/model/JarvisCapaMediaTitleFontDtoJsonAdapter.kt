/*
 * Converts between JSON objects and JarvisCapaMediaTitleFontDto with Moshi, using child adapters
 * built once from the given Moshi instance and shared by both directions. fromJson first offers
 * the call to PatchProxy. It then streams the object's keys, matches each against options by
 * index, fills a local variable and clears a bit in mask0 for each optional key it sees. After the
 * object closes, it builds the DTO through the class's default-argument constructor, which is
 * found by reflection and cached in constructorRef. mask0 is passed along so that absent keys take
 * the class defaults. toJson, also gated by PatchProxy, writes all sixteen keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import java.lang.reflect.Constructor
import java.math.BigDecimal

public class JarvisCapaMediaTitleFontDtoJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaMediaTitleFontDto>() {
  /**
   * The position of each name here is the index that selectName returns, so it must match the when
   * branches in fromJson and the mask bit each branch clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("support_smart_color_type", "id", "name", "icon", "source_package_url", "source_package_md5", "processor_type", "dynamic_source_package_url", "dynamic_source_package_md5", "composed_resource_url", "composed_resource_md5", "text", "type", "font_styles", "default_color", "topics")

  /**
   * Used only for the required support_smart_color_type value; fromJson turns a null result from
   * it into an error.
   */
  private val bigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter<BigDecimal?>(BigDecimal::class.java, emptySet(), "supportSmartColorType")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter<BigDecimal?>(BigDecimal::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "name")

  private val nullableArrayOfJarvisFontStyleDtoAdapter: JsonAdapter<Array<JarvisFontStyleDto>?> =
      moshi.adapter<Array<JarvisFontStyleDto>?>(Types.arrayOf(JarvisFontStyleDto::class.java), emptySet(), "fontStyles")

  private val nullableArrayOfJarvisCapaTopicDTOAdapter: JsonAdapter<Array<JarvisCapaTopicDTO>?> =
      moshi.adapter<Array<JarvisCapaTopicDTO>?>(Types.arrayOf(JarvisCapaTopicDTO::class.java), emptySet(), "topics")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaMediaTitleFontDto>? = null

  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): JarvisCapaMediaTitleFontDto {
    // If PatchProxy reports the call as supported, its result is returned as the DTO and none of
    // the parsing below runs.
    val proxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaMediaTitleFontDtoJsonAdapter::class.java, 46744)
    if (proxyResult.isSupported) {
      return proxyResult.result as JarvisCapaMediaTitleFontDto
    }
    var supportSmartColorType: BigDecimal? = null
    var id: BigDecimal? = null
    var name: String? = null
    var icon: String? = null
    var sourcePackageUrl: String? = null
    var sourcePackageMd5: String? = null
    var processorType: BigDecimal? = null
    var dynamicSourcePackageUrl: String? = null
    var dynamicSourcePackageMd5: String? = null
    var composedResourceUrl: String? = null
    var composedResourceMd5: String? = null
    var text: String? = null
    var type: BigDecimal? = null
    var fontStyles: Array<JarvisFontStyleDto>? = null
    var defaultColor: String? = null
    var topics: Array<JarvisCapaTopicDTO>? = null
    // mask0 starts with all 32 bits set, and reading key index i clears bit i. For example, id
    // (index 1) clears 0x2 and name (index 2) clears 0x4, so an object holding only those two keys
    // leaves 0xfffffff9. Bits still set make the constructor use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not in options are skipped together with their whole value, nested objects
          // included.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null here throws at once through unexpectedNull, naming both the property and the
        // JSON key. An absent key is caught later, at args[0].
        0 -> supportSmartColorType = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("supportSmartColorType", "support_smart_color_type", reader)
        1 -> {
          id = nullableBigDecimalAdapter.fromJson(reader)
          // A JSON null still clears the bit, so an explicit null replaces any default with null.
          // A repeated key overwrites the earlier value.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          icon = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          sourcePackageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          sourcePackageMd5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          processorType = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          dynamicSourcePackageUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          dynamicSourcePackageMd5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          composedResourceUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          composedResourceMd5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          type = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          fontStyles = nullableArrayOfJarvisFontStyleDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          defaultColor = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          topics = nullableArrayOfJarvisCapaTopicDTOAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructorRef = constructorRef
    // On first use, the constructor is looked up by its full parameter list: the sixteen field
    // types, then an Int mask and the marker type. If these do not match the DTO's constructor,
    // getDeclaredConstructor throws NoSuchMethodException.
    val _constructor = if (localConstructorRef == null) {
      @Suppress("UNCHECKED_CAST") val _constructorRef =
              JarvisCapaMediaTitleFontDto::class.java.getDeclaredConstructor(BigDecimal::class.java,
              BigDecimal::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, BigDecimal::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, BigDecimal::class.java,
              Array<JarvisFontStyleDto>::class.java, String::class.java, Array<JarvisCapaTopicDTO>::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = _constructorRef
      _constructorRef
    } else {
      localConstructorRef
    }
    // Slots 0 to 15 hold the fields in constructor order, slot 16 holds the mask and slot 17 holds
    // the marker.
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN") var args = arrayOfNulls<Any>(18)
    // A missing required key is reported only here, after the whole object has been read.
    args[0] = supportSmartColorType ?: throw Util.missingProperty("supportSmartColorType", "support_smart_color_type", reader)
    args[1] = id
    args[2] = name
    args[3] = icon
    args[4] = sourcePackageUrl
    args[5] = sourcePackageMd5
    args[6] = processorType
    args[7] = dynamicSourcePackageUrl
    args[8] = dynamicSourcePackageMd5
    args[9] = composedResourceUrl
    args[10] = composedResourceMd5
    args[11] = text
    args[12] = type
    args[13] = fontStyles
    args[14] = defaultColor
    args[15] = topics
    args[16] = mask0
    // The marker slot is always null; it only selects the synthetic constructor's signature.
    args[17] = null
    val _result = _constructor.newInstance(*args)
    return (_result as JarvisCapaMediaTitleFontDto)
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value: JarvisCapaMediaTitleFontDto?) {
    // A true return means PatchProxy handled the write, and nothing is written here.
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaMediaTitleFontDtoJsonAdapter::class.java, 46745)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys go out in options order, and null fields are handed to their nullable adapters rather
    // than skipped here.
    writer.beginObject()
    writer.name("support_smart_color_type")
    bigDecimalAdapter.toJson(writer, value.supportSmartColorType)
    writer.name("id")
    nullableBigDecimalAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.name("source_package_url")
    nullableStringAdapter.toJson(writer, value.sourcePackageUrl)
    writer.name("source_package_md5")
    nullableStringAdapter.toJson(writer, value.sourcePackageMd5)
    writer.name("processor_type")
    nullableBigDecimalAdapter.toJson(writer, value.processorType)
    writer.name("dynamic_source_package_url")
    nullableStringAdapter.toJson(writer, value.dynamicSourcePackageUrl)
    writer.name("dynamic_source_package_md5")
    nullableStringAdapter.toJson(writer, value.dynamicSourcePackageMd5)
    writer.name("composed_resource_url")
    nullableStringAdapter.toJson(writer, value.composedResourceUrl)
    writer.name("composed_resource_md5")
    nullableStringAdapter.toJson(writer, value.composedResourceMd5)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.name("type")
    nullableBigDecimalAdapter.toJson(writer, value.type)
    writer.name("font_styles")
    nullableArrayOfJarvisFontStyleDtoAdapter.toJson(writer, value.fontStyles)
    writer.name("default_color")
    nullableStringAdapter.toJson(writer, value.defaultColor)
    writer.name("topics")
    nullableArrayOfJarvisCapaTopicDTOAdapter.toJson(writer, value.topics)
    writer.endObject()
  }

  /**
   * A capacity of 49 is the exact length of the result: 21 characters for the prefix, 27 for the
   * class name and 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(")
      append("JarvisCapaMediaTitleFontDto")
      append(')')
    }
}
