/*
 * Converts Edith2CreateResultCommonResult to and from JSON. fromJson collects the three fields and
 * tracks in a bitmask which optional keys appeared. It then builds the object through Kotlin's
 * synthetic default-argument constructor, which is found by reflection once and cached, so absent
 * keys receive their declared defaults. toJson writes all three keys in a fixed order. Both
 * methods first give PatchProxy the chance to handle the call.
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

@Suppress("UNCHECKED_CAST")
public class Edith2CreateResultCommonResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2CreateResultCommonResult>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success", "code", "message")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "success")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter<BigDecimal?>(BigDecimal::class.java,
            emptySet(), "code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "message")

    /**
     * Volatile so that a constructor cached by one thread is visible to other threads; a race at
     * worst repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2CreateResultCommonResult>? = null

    override fun fromJson(reader: JsonReader): Edith2CreateResultCommonResult {
        val proxyResult = PatchProxy.proxy1Para(reader,this,
        Edith2CreateResultCommonResultJsonAdapter::class.java,38920)
        if (proxyResult.isSupported) {
            return proxyResult.result as com.lorvodex.net.gen.model.Edith2CreateResultCommonResult
        }
        // Nullable locals let a missing success be told apart from a false one.
        var success: Boolean? = null
        var code: BigDecimal? = null
        var message: String? = null
        // All bits set means every parameter starts as "use the default"; each optional key clears
        // its own bit when it is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // success has no default, so a JSON null here throws at once instead of
                    // leaving the field unset.
                    success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success", reader)
                }
                1 -> {
                    code = nullableBigDecimalAdapter.fromJson(reader)
                    // Clears bit 1, the bit for code. Example: {"success":true,"code":5} ends with
                    // mask0 = 0xfffffffd, so bit 2 stays set and message takes its default of
                    // null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor fills in defaults for properties missing from the JSON.
        val localConstructor = constructorRef
                ?: Edith2CreateResultCommonResult::class.java.getDeclaredConstructor(
                        Boolean::class.java, BigDecimal::class.java, String::class.java,
                kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // The arguments must match the looked-up signature: the three properties, then the mask,
        // then null for the marker. A missing success throws here.
        val result = localConstructor.newInstance(
                success ?: throw Util.missingProperty("success", "success", reader),
                code,
                message,
                /* mask0 = */ mask0,
                /* DefaultConstructorMarker = */ null
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: Edith2CreateResultCommonResult?) {
        
        if (PatchProxy.proxyVoid2Para(writer, value,this,
        Edith2CreateResultCommonResultJsonAdapter::class.java,38923)) {
            return
        }
        // A null value is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        booleanAdapter.toJson(writer, value.success)
        writer.name("code")
        nullableBigDecimalAdapter.toJson(writer, value.code)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("Edith2CreateResultCommonResult")
        append(')')
    }
}
