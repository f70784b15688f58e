/*
 * Moshi adapter that reads and writes DecorationInfo as a JSON object with four string fields.
 * Reading collects each known field and records in a bitmask which ones appeared. If all four were
 * seen it calls the plain constructor. Otherwise it falls back to the Kotlin default-arguments
 * constructor, found by reflection and cached, so absent fields take the data class defaults.
 * Writing always emits all four fields. Both directions first defer to PatchProxy when it reports
 * the call supported.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

internal class DecorationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<DecorationInfo>() {
    /**
     * Positions 0 to 3 in this list are the branch numbers that selectName returns below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("color", "leading", "trailing", "style")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "color")
    @Volatile
    private var constructorRef: Constructor<DecorationInfo>? = null

    override fun toString(): String {
        val builder = StringBuilder(36).append("GeneratedJsonAdapter(").append("DecorationInfo")
        return builder.append(')').toString()
    }

    override fun fromJson(reader: JsonReader): DecorationInfo {
        val proxy = PatchProxy.proxy1Para(reader, this, DecorationInfoJsonAdapter::class.java, 58884)
        if (proxy.isSupported) {
            return proxy.result as DecorationInfo
        }

        var colorValue:String? = null
        var leadingValue:String? = null
        var trailingValue:String? = null
        var styleValue:String? = null
        reader.beginObject()
        // Bit n is cleared once the n-th property was read; -16 means all four were present
        var mask = -1

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null for a field throws instead of falling back to the
                    // default; only a missing field gets the default.
                    colorValue = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color", reader)
                    mask = mask and -2
                }
                1 -> {
                    leadingValue = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("leading", "leading", reader)
                    mask = mask and -3
                }
                2 -> {
                    trailingValue = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("trailing", "trailing", reader)
                    mask = mask and -5
                }
                3 -> {
                    styleValue = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("style", "style", reader)
                    mask = mask and -9
                }
                -1 -> {
                    // Unknown names make selectName return -1, and they are skipped along with
                    // their values, so extra fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        if (mask == -16) {
            return DecorationInfo(colorValue as String, leadingValue as String, trailingValue as String, styleValue as String)
        }

        // The signature is the four strings plus the int mask and the marker parameter; after the
        // first lookup the cached constructor is reused.
        val localConstructor = this.constructorRef ?: DecorationInfo::class.java.getDeclaredConstructor(
            String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }

        // Set bits in mask mark parameters that take their default. With only color present the
        // mask is -2, so leading and trailing become 0pt and style becomes normal, and their
        // unread null values are ignored.
        return localConstructor.newInstance(
            colorValue, leadingValue, trailingValue,
            styleValue, mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value_: DecorationInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, DecorationInfoJsonAdapter::class.java, 58885)) {
            return
        }

        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("color")
        this.stringAdapter.toJson(writer, value_.color)
        writer.name("leading")
        this.stringAdapter.toJson(writer, value_.leading)
        writer.name("trailing")
        this.stringAdapter.toJson(writer, value_.trailing)
        writer.name("style")
        this.stringAdapter.toJson(writer, value_.style)
        writer.endObject()
    }
}
