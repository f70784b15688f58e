/*
 * Converts between JSON objects and JarvisCapaAlertConfig with Moshi. fromJson reads each known
 * key into a local, records in a bit mask which keys appeared, and builds the object through a
 * cached reflective constructor. toJson writes all ten keys in a fixed order. Both methods first
 * call PatchProxy and stop early when it tells them to. The per-type field adapters are fetched
 * from Moshi once, when the adapter is constructed.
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

class JarvisCapaAlertConfigJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaAlertConfig>() {

  /**
   * The index of each name here is the value selectName returns and the bit cleared in mask0.
   * Reordering or inserting a name therefore means updating the when branches and the masks
   * together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "msg", "title", "style",
      "btn_text", "expire_time", "show_page", "guide_type", "resource", "link")

  /**
   * This single adapter serves id, style and expire_time, and the string adapter below serves all
   * five text fields.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter<BigDecimal?>(BigDecimal::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "msg")

  private val nullableJarvisCapaAlertResourceConfigAdapter:
      JsonAdapter<JarvisCapaAlertResourceConfig?> =
      moshi.adapter<JarvisCapaAlertResourceConfig?>(JarvisCapaAlertResourceConfig::class.java, emptySet(),
      "resource")

  private val nullableJarvisCapaAlertLinkAdapter: JsonAdapter<JarvisCapaAlertLink?> =
      moshi.adapter<JarvisCapaAlertLink?>(JarvisCapaAlertLink::class.java, emptySet(), "link")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaAlertConfig>? = null

  /**
   * The capacity 43 is exactly the length of "GeneratedJsonAdapter(JarvisCapaAlertConfig)".
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("JarvisCapaAlertConfig").append(')')
  }

  /**
   * When the PatchProxy result reports isSupported, its result is returned as the parsed object
   * and the reader is left untouched.
   */
  override fun fromJson(reader: JsonReader): JarvisCapaAlertConfig = PatchProxy.proxy1Para(reader, this, JarvisCapaAlertConfigJsonAdapter::class.java, 45045).let {
        if (it.isSupported) {
            return@let it.result as JarvisCapaAlertConfig
        }
        reader.beginObject()
        var id: BigDecimal? = null
        var message: String? = null
        var title: String? = null
        var style: BigDecimal? = null
        var btnText: String? = null
        var expireTime: BigDecimal? = null
        var showPage: String? = null
        var guideType: String? = null
        var resource: JarvisCapaAlertResourceConfig? = null
        var link: JarvisCapaAlertLink? = null
        // Every bit starts set, and bit n is cleared once option n is read, even if the JSON value
        // is null. For example, input with only msg and link clears bits 1 and 9, leaving
        // 0xFFFFFDFD.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value and simply clears the same bit
                    // again.
                    id = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    style = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    btnText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    expireTime = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    showPage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    guideType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    resource = nullableJarvisCapaAlertResourceConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    link = nullableJarvisCapaAlertLinkAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<JarvisCapaAlertConfig>? = constructorRef
        if (localConstructor == null) {
            // Targets the Kotlin-generated constructor that takes the ten properties, then an Int
            // mask, then a DefaultConstructorMarker. The types must match the data class order
            // exactly, or getDeclaredConstructor throws NoSuchMethodException.
            constructorRef = JarvisCapaAlertConfig::class.java.getDeclaredConstructor(BigDecimal::class.java, String::class.java, String::class.java, BigDecimal::class.java, String::class.java, BigDecimal::class.java, String::class.java, String::class.java, JarvisCapaAlertResourceConfig::class.java, JarvisCapaAlertLink::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        }
        // Bits still set in mask0 make the constructor use the default value, null, for keys
        // missing from the JSON. The trailing null fills the marker slot.
        constructorRef!!.newInstance(
            id,
            message,
            title,
            style,
            btnText,
            expireTime,
            showPage,
            guideType,
            resource,
            link,
            mask0,
            null)
    }

  override fun toJson(writer: JsonWriter, value: JarvisCapaAlertConfig?) {
    // A true result from PatchProxy ends the call before anything is written.
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaAlertConfigJsonAdapter::class.java, 45046)) return
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Whether a null property appears in the output depends on the writer's serializeNulls
    // setting.
    writer.beginObject()
    writer.name("id")
    nullableBigDecimalAdapter.toJson(writer, value.id)
    writer.name("msg")
    nullableStringAdapter.toJson(writer, value.msg)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("style")
    nullableBigDecimalAdapter.toJson(writer, value.style)
    writer.name("btn_text")
    nullableStringAdapter.toJson(writer, value.btnText)
    writer.name("expire_time")
    nullableBigDecimalAdapter.toJson(writer, value.expireTime)
    writer.name("show_page")
    nullableStringAdapter.toJson(writer, value.showPage)
    writer.name("guide_type")
    nullableStringAdapter.toJson(writer, value.guideType)
    writer.name("resource")
    nullableJarvisCapaAlertResourceConfigAdapter.toJson(writer, value.resource)
    writer.name("link")
    nullableJarvisCapaAlertLinkAdapter.toJson(writer, value.link)
    writer.endObject()
  }
}
