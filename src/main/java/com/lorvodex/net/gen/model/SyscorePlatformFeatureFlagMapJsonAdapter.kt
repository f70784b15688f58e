/*
 * Converts SyscorePlatformFeatureFlagMap to and from a JSON object with the optional keys "ios"
 * and "android", each holding a JSON object whose values are SyscorePlatformFeatureFlagExpIntValue
 * entries. A single parameterized map adapter obtained from moshi handles both keys, so each map
 * value goes through whichever adapter moshi supplies for SyscorePlatformFeatureFlagExpIntValue.
 * fromJson follows a mask-and-constructor path: keys that are absent keep their bits set and get
 * the constructor defaults, and the reflective constructor is cached in constructorRef after first
 * use.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class SyscorePlatformFeatureFlagMapJsonAdapter(moshi: Moshi) :
    JsonAdapter<SyscorePlatformFeatureFlagMap>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "ios",
        "android"
    )

    /**
     * Requested as a MutableMap with String keys; the same instance decodes and encodes both the
     * ios and android fields.
     */
    private val nullableMapOfStringSyscorePlatformFeatureFlagExpIntValueAdapter:
            JsonAdapter<kotlin.collections.Map<kotlin.String,
                    com.lorvodex.net.gen.model.SyscorePlatformFeatureFlagExpIntValue>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableMap::class.java,
                kotlin.String::class.java,
                SyscorePlatformFeatureFlagExpIntValue::class.java
            ),
            emptySet(),
            "ios"
        )

    @Volatile
    private var constructorRef: Constructor<SyscorePlatformFeatureFlagMap>? = null

    override fun fromJson(reader: JsonReader): SyscorePlatformFeatureFlagMap {
        val proxyResult =
            PatchProxy.proxy1Para(
                reader,
                this,
                SyscorePlatformFeatureFlagMapJsonAdapter::class.java,
                53915
            )
        // A supported PatchProxy result replaces parsing entirely and is cast to the model type.
        if (proxyResult.isSupported) {
            return proxyResult.result as SyscorePlatformFeatureFlagMap
        }
        var ios: kotlin.collections.Map<kotlin.String,
                com.lorvodex.net.gen.model.SyscorePlatformFeatureFlagExpIntValue>? = null
        var android: kotlin.collections.Map<kotlin.String,
                com.lorvodex.net.gen.model.SyscorePlatformFeatureFlagExpIntValue>? = null
        // Bits still set mark properties missing from the JSON, so their defaults apply
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    ios =
                        nullableMapOfStringSyscorePlatformFeatureFlagExpIntValueAdapter.fromJson(reader)
                    // Bit 0 tracks ios and bit 1 tracks android. JSON null for a present key still
                    // clears the bit and yields a null map.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    android =
                        nullableMapOfStringSyscorePlatformFeatureFlagExpIntValueAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    // Unknown keys are skipped as a name and value together, so the next hasNext
                    // call sees the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // MutableMap::class.java and the Kotlin Map parameter both resolve to java.util.Map, which
        // matches the synthetic constructor's signature alongside the int mask and the marker.
        val localConstructor: Constructor<SyscorePlatformFeatureFlagMap> =
            this.constructorRef ?: SyscorePlatformFeatureFlagMap::class.java.getDeclaredConstructor(
                MutableMap::class.java,
                MutableMap::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            ios,
            android,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SyscorePlatformFeatureFlagMap?) {
        if (PatchProxy.proxyVoid2Para(
                writer,
                value,
                this,
                SyscorePlatformFeatureFlagMapJsonAdapter::class.java,
                53920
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
        writer.name("ios")
        nullableMapOfStringSyscorePlatformFeatureFlagExpIntValueAdapter.toJson(writer, value.ios)
        writer.name("android")
        nullableMapOfStringSyscorePlatformFeatureFlagExpIntValueAdapter.toJson(
            writer,
            value.android
        )
        writer.endObject()
    }

    /**
     * A capacity of 51 is the exact length: 21 for the prefix, 29 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("SyscorePlatformFeatureFlagMap").append(')')
    }
}
