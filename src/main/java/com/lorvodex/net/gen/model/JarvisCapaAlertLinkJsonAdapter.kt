/*
 * Converts between JSON objects and JarvisCapaAlertLink with Moshi, using the same scheme as the
 * config adapter. One shared string adapter reads and writes both keys. A bit mask records which
 * keys were present, and a lazily cached default-arguments constructor builds the result.
 * PatchProxy can replace either direction before any reading or writing happens.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class JarvisCapaAlertLinkJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaAlertLink>() {

  /**
   * Index 0 is text and index 1 is deeplink, matching the when branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("text", "deeplink")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "text")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaAlertLink>? = null

  /**
   * The capacity 41 equals the length of "GeneratedJsonAdapter(JarvisCapaAlertLink)".
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("JarvisCapaAlertLink").append(')')
  }

  override fun fromJson(reader: JsonReader): JarvisCapaAlertLink = PatchProxy.proxy1Para(reader, this, JarvisCapaAlertLinkJsonAdapter::class.java, 45086).let {
        if (it.isSupported) {
            return@let it.result as JarvisCapaAlertLink
        }
        reader.beginObject()
        var text: String? = null
        var deeplink: String? = null
        // For example, {"deeplink":"x"} clears only bit 1, giving 0xFFFFFFFD, so text falls back
        // to its default null. An empty object leaves -1, and both properties take their defaults.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    deeplink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<JarvisCapaAlertLink>? = constructorRef
        if (localConstructor == null) {
            // The parameter list must mirror the two String properties, followed by the mask and
            // the marker.
            constructorRef = JarvisCapaAlertLink::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        }
        constructorRef!!.newInstance(
            text,
            deeplink,
            mask0,
            null)
    }

  override fun toJson(writer: JsonWriter, value: JarvisCapaAlertLink?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaAlertLinkJsonAdapter::class.java, 45088)) return
    // Serializing a null link requires nullSafe(). Otherwise both keys are always written, in
    // option order.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("text")
    nullableStringAdapter.toJson(writer, value.text)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value.deeplink)
    writer.endObject()
  }
}
