/*
 * Converts JarvisCapaCapaBusinessConfigLiveTabConfig to and from JSON under the keys show_corner,
 * corner_remark and remark_id. fromJson reads whichever keys are present and tracks them in a bit
 * mask. It then builds the object through a cached default-argument constructor, while toJson
 * writes all three keys back. PatchProxy gets the first chance at either call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException
import java.lang.reflect.Constructor
import java.math.BigDecimal

class JarvisCapaCapaBusinessConfigLiveTabConfigJsonAdapter(moshi: Moshi) :
        JsonAdapter<JarvisCapaCapaBusinessConfigLiveTabConfig>() {

    /**
     * Index order must match the when branches: show_corner is 0, corner_remark 1 and remark_id 2,
     * each clearing the mask bit of the same number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "show_corner",
            "corner_remark",
            "remark_id")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "showCorner")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "cornerRemark")

    /**
     * Moshi's built-in adapters do not cover BigDecimal, so the Moshi passed in must provide one,
     * or this lookup fails when the adapter is constructed.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "remarkId")

    @Volatile
    private var constructorRef:
            Constructor<JarvisCapaCapaBusinessConfigLiveTabConfig>? = null

    override fun toString(): String {
        // 63 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 41 for the class
        // name and 1 for ")".
        return buildString(63) {
            append("GeneratedJsonAdapter(").append("JarvisCapaCapaBusinessConfigLiveTabConfig")
            .append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): JarvisCapaCapaBusinessConfigLiveTabConfig {
        // A supported PatchProxy result is returned unchanged, and this method then reads nothing
        // from the reader.
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
                JarvisCapaCapaBusinessConfigLiveTabConfigJsonAdapter::class.java, 45660)
        if (result.isSupported) {
            return result.result as JarvisCapaCapaBusinessConfigLiveTabConfig
        }
        reader.beginObject()
        // Bits still set mark properties absent from the JSON; the constructor gives them their defaults.
        var mask0 = -1
        // Because every default is null, a missing key and an explicit JSON null produce equal
        // objects.
        var showCorner: Boolean? = null
        var cornerRemark: String? = null
        var remarkId: BigDecimal? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    showCorner = nullableBooleanAdapter.fromJson(reader)
                    // For {"corner_remark":"x"} only bit 1 is cleared, so mask0 ends as 0xFFFFFFFD
                    // and showCorner and remarkId take their defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    cornerRemark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    remarkId = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The classes must match the constructor exactly: boxed Boolean, String, BigDecimal, then
        // the primitive int mask and the marker class.
        val localConstructor: Constructor<JarvisCapaCapaBusinessConfigLiveTabConfig> = this.constructorRef
                ?: JarvisCapaCapaBusinessConfigLiveTabConfig::class.java.getDeclaredConstructor(
                        Boolean::class.javaObjectType,
                        String::class.java,
                        BigDecimal::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                showCorner,
                cornerRemark,
                remarkId,
                mask0,
                /* DefaultConstructorMarker */ null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: JarvisCapaCapaBusinessConfigLiveTabConfig?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                        JarvisCapaCapaBusinessConfigLiveTabConfigJsonAdapter::class.java, 45663)) {
            return
        }
        // Callers that may pass null must wrap this adapter with nullSafe(), which writes JSON
        // null itself.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three keys are always written; a null value's key appears or is dropped according to
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("show_corner")
        nullableBooleanAdapter.toJson(writer, value.showCorner)
        writer.name("corner_remark")
        nullableStringAdapter.toJson(writer, value.cornerRemark)
        writer.name("remark_id")
        nullableBigDecimalAdapter.toJson(writer, value.remarkId)
        writer.endObject()
    }
}
