/*
 * Reads and writes SyscorePlatformFeatureFlagExpIntValue as a JSON object with the optional keys
 * "exp" and "value". fromJson first lets PatchProxy answer the call. Otherwise it streams the
 * object, records in a bit mask which keys were seen, and builds the instance through the class's
 * synthetic default-argument constructor, which is found by reflection and kept in constructorRef.
 * toJson writes both keys in a fixed order through the same two delegate adapters.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class SyscorePlatformFeatureFlagExpIntValueJsonAdapter(moshi: Moshi) :
    JsonAdapter<SyscorePlatformFeatureFlagExpIntValue>() {

    /**
     * The position in this list is what selectName returns below: 0 for "exp", 1 for "value", and
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "exp",
        "value"
    )

    private val nullableStringAdapter: JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, emptySet(), "exp")

    private val nullableIntAdapter: JsonAdapter<kotlin.Int?> =
        moshi.adapter(kotlin.Int::class.javaObjectType, emptySet(), "value")

    /**
     * Set after the first reflective lookup, so later calls reuse it; concurrent first calls may
     * each perform the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SyscorePlatformFeatureFlagExpIntValue>? = null

    override fun fromJson(reader: JsonReader): SyscorePlatformFeatureFlagExpIntValue {
        val proxyResult =
            PatchProxy.proxy1Para(
                reader,
                this,
                SyscorePlatformFeatureFlagExpIntValueJsonAdapter::class.java,
                53845
            )
        // When PatchProxy reports the call as supported, its result is returned and no JSON is
        // read.
        if (proxyResult.isSupported) {
            return proxyResult.result as SyscorePlatformFeatureFlagExpIntValue
        }
        var exp: kotlin.String? = null
        var value: kotlin.Int? = null
        // Bits still set mark properties missing from the JSON, so their defaults apply
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    exp = nullableStringAdapter.fromJson(reader)
                    // A key present with JSON null still clears its bit, so the property is set to
                    // null rather than to its default. A repeated key overwrites the earlier
                    // value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    value = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"value":3} leaves mask0 at 0xfffffffd with bit 0 still set, so the constructor
        // applies the default for exp and takes 3 for value.
        val localConstructor: Constructor<SyscorePlatformFeatureFlagExpIntValue> =
            this.constructorRef ?: SyscorePlatformFeatureFlagExpIntValue::class.java.getDeclaredConstructor(
                kotlin.String::class.java,
                kotlin.Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            exp,
            value,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SyscorePlatformFeatureFlagExpIntValue?) {
        if (PatchProxy.proxyVoid2Para(
                writer,
                value,
                this,
                SyscorePlatformFeatureFlagExpIntValueJsonAdapter::class.java,
                53847
            )
        ) {
            return
        }
        if (value == null) {
            throw NullPointerException(
                "value was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("exp")
        nullableStringAdapter.toJson(writer, value.exp)
        writer.name("value")
        nullableIntAdapter.toJson(writer, value.value)
        writer.endObject()
    }

    override fun toString(): String = buildString(59) {
        append("GeneratedJsonAdapter(").append("SyscorePlatformFeatureFlagExpIntValue").append(')')
    }
}
