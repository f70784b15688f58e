/*
 * Converts JarvisCapaOneKeyStyleResourceDto to and from a JSON object with optional "filter" and
 * "special_effect" keys, handing each value to a nested adapter obtained from Moshi. fromJson
 * records which keys were present in a bit mask and passes it to a default-argument constructor
 * that is found by reflection and cached. toJson writes both keys. Each method first asks
 * PatchProxy and returns its outcome when the proxy takes the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class JarvisCapaOneKeyStyleResourceDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisCapaOneKeyStyleResourceDto>() {
    @Volatile
    private var constructorRef: Constructor<JarvisCapaOneKeyStyleResourceDto>? = null

    /**
     * The position of each name here is the number selectName returns, so this order must match
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("filter", "special_effect")

    private val nullableJarvisCapaFilterDTOAdapter: JsonAdapter<JarvisCapaFilterDTO?> =
        moshi.adapter(
            JarvisCapaFilterDTO::class.java, emptySet(), "filter"
        )

    private val nullableJarvisCapaSpecialEffectDtoAdapter: JsonAdapter<JarvisCapaSpecialEffectDto?> =
        moshi.adapter(
            JarvisCapaSpecialEffectDto::class.java, emptySet(), "specialEffect"
        )

    override fun fromJson(reader: JsonReader): JarvisCapaOneKeyStyleResourceDto {
        val patchProxyResult = PatchProxy.proxy1Para(
            reader,
            this,
            JarvisCapaOneKeyStyleResourceDtoJsonAdapter::class.java,
            47220
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaOneKeyStyleResourceDto
        }
        reader.beginObject()
        // A cleared bit marks a property read from the JSON; set bits take the constructor's default.
        var mask0 = -1
        var filter: JarvisCapaFilterDTO? = null
        var specialEffect: JarvisCapaSpecialEffectDto? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    filter = nullableJarvisCapaFilterDTOAdapter.fromJson(reader)
                    // Example: with only "filter" present, mask0 becomes -1 and 0xfffffffe = -2,
                    // so bit 1 stays set and specialEffect takes its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    specialEffect = nullableJarvisCapaSpecialEffectDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Names not in options select -1; both the name and its value are skipped so
                    // the reader stays on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Looks up the synthetic constructor Kotlin emits for default arguments: the declared
        // properties, then the Int mask, then the marker type, which is passed as null below.
        val localConstructor: Constructor<JarvisCapaOneKeyStyleResourceDto> =
            this.constructorRef ?: JarvisCapaOneKeyStyleResourceDto::class.java.getDeclaredConstructor(
                JarvisCapaFilterDTO::class.java,
                JarvisCapaSpecialEffectDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        return localConstructor.newInstance(
            filter,
            specialEffect,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaOneKeyStyleResourceDto?) {
        if (PatchProxy.proxyVoid2Para(
                writer,
                value,
                this,
                JarvisCapaOneKeyStyleResourceDtoJsonAdapter::class.java,
                47222
            )
        ) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in the same order as options, one name before each field adapter call.
        writer.name("filter")
        nullableJarvisCapaFilterDTOAdapter.toJson(writer, value.filter)
        writer.name("special_effect")
        nullableJarvisCapaSpecialEffectDtoAdapter.toJson(writer, value.specialEffect)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(JarvisCapaOneKeyStyleResourceDto)"
}
