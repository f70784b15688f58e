/*
 * Converts between JSON objects keyed by "title_fonts" and JarvisCapaGetTitleFontTemplatesResponse
 * instances, handing the array to an element adapter that Moshi supplies. Reading gathers the
 * field and a presence bitmask, then calls the class's default-argument constructor, which is
 * found by reflection and cached in constructorRef. Writing emits the single key. Both directions
 * first let PatchProxy return early.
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

class JarvisCapaGetTitleFontTemplatesResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JarvisCapaGetTitleFontTemplatesResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("title_fonts")

    /**
     * Index 0 of options routes here. The whole array may be null, and each element is read by
     * Moshi's adapter for JarvisCapaMediaTitleFontDto.
     */
    private val nullableArrayOfJarvisCapaMediaTitleFontDtoAdapter: JsonAdapter<Array<JarvisCapaMediaTitleFontDto>?> = moshi.adapter(Types.arrayOf(JarvisCapaMediaTitleFontDto::class.java), emptySet(), "titleFonts")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaGetTitleFontTemplatesResponse>? = null

    override fun fromJson(reader: JsonReader): JarvisCapaGetTitleFontTemplatesResponse {
        val _patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaGetTitleFontTemplatesResponseJsonAdapter::class.java, 46344)
        // When PatchProxy reports the call as supported, its result replaces all parsing below.
        if (_patchProxyResult.isSupported) return (_patchProxyResult.result as JarvisCapaGetTitleFontTemplatesResponse)
        var titleFonts: Array<JarvisCapaMediaTitleFontDto>? = null
        // A set bit means the matching key was absent, so the constructor uses the class's
        // declared default. The value -1 starts with every bit set.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unknown keys are consumed along with their values, so foreign fields never
                    // fail the read.
                    reader.skipValue()
                }

                0 -> {
                    titleFonts = nullableArrayOfJarvisCapaMediaTitleFontDtoAdapter.fromJson(reader)
                    // 0xfffffffe is -2, which clears only bit 0. A present key, even one holding
                    // JSON null, passes titleFonts through instead of the default. A repeated key
                    // keeps the last value.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic Kotlin constructor takes the field, the mask and a marker. It is looked up
        // once and stored, and concurrent first calls may each perform the lookup.
        val localConstructor: Constructor<JarvisCapaGetTitleFontTemplatesResponse> = this.constructorRef ?: JarvisCapaGetTitleFontTemplatesResponse::class.java.getDeclaredConstructor(Array<JarvisCapaMediaTitleFontDto>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(      
                titleFonts,
                mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: JarvisCapaGetTitleFontTemplatesResponse?): Unit {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, JarvisCapaGetTitleFontTemplatesResponseJsonAdapter::class.java, 46347)) return
        if (value_ == null) {
            // A null top-level value is rejected here; nullSafe() is the wrapper that writes
            // nulls.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title_fonts")
        // With serializeNulls off, JsonWriter drops this name when titleFonts is null.
        nullableArrayOfJarvisCapaMediaTitleFontDtoAdapter.toJson(writer, value_.titleFonts)
        writer.endObject()
    }

    override fun toString(): String = buildString(61) {
            append("GeneratedJsonAdapter(").append("JarvisCapaGetTitleFontTemplatesResponse").append(')')
        }
}
