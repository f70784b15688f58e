/*
 * Converts JarvisCapaGetFontStylesResponse to and from a JSON object whose only key is
 * font_styles, handing the array to a nullable Moshi adapter for JarvisCapaMediaVideoFontDto.
 * fromJson skips unknown keys, notes in a bit mask whether font_styles was read, and builds the
 * result through a cached reflective constructor that applies defaults for the fields it did not
 * read. Each method first calls PatchProxy and returns early if the proxy handles the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

/**
* ModelAdapter for JarvisCapaGetFontStylesResponse
*/
class JarvisCapaGetFontStylesResponseJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaGetFontStylesResponse>() {

    /**
     * Only index 0 is matched in fromJson; every other key returns -1 and its value is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("font_styles")

    private val nullableArrayOfJarvisCapaMediaVideoFontDtoAdapter: JsonAdapter<Array<JarvisCapaMediaVideoFontDto>?> = moshi.adapter(Types.arrayOf(JarvisCapaMediaVideoFontDto::class.java), setOf(), "fontStyles")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaGetFontStylesResponse>? = null


    override fun fromJson(reader: JsonReader): JarvisCapaGetFontStylesResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaGetFontStylesResponseJsonAdapter::class.java,
            46295)
        if (result.isSupported) {
            return result.result as JarvisCapaGetFontStylesResponse
        }
        // Bit 0 stands for fontStyles. Input {} leaves the mask at -1, so the default null is
        // used. Input {"font_styles":[]} clears the bit and passes the parsed empty array.
        var _mask0 = -1
        var fontStyles: Array<JarvisCapaMediaVideoFontDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->
                    {
                        fontStyles = nullableArrayOfJarvisCapaMediaVideoFontDtoAdapter.fromJson(reader)
                        _mask0 = _mask0 and 0xfffffffe.toInt()
                    }
            }
        }
        reader.endObject()
        val _result = run {
            // The argument types must match the constructor Kotlin emits for default values, or
            // getDeclaredConstructor throws.
            val localConstructor = constructorRef ?: JarvisCapaGetFontStylesResponse::class.java.getDeclaredConstructor(Array<JarvisCapaMediaVideoFontDto>::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                fontStyles,
                _mask0,
                null
            )
        }
        return _result
    }

    override fun toJson(writer: JsonWriter, value_: JarvisCapaGetFontStylesResponse?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, JarvisCapaGetFontStylesResponseJsonAdapter::class.java,
            46296)) {
            return
        }
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is always emitted; the writer's serializeNulls setting decides whether a null
        // array keeps it.
        writer.name("font_styles")
        nullableArrayOfJarvisCapaMediaVideoFontDtoAdapter.toJson(writer, value_.fontStyles)
        writer.endObject()
    }

    override fun toString(): String {
        // 53 is the exact length: 21 characters for the prefix, 31 for the class name and 1 for
        // the parenthesis.
        return buildString(53) {
            append("GeneratedJsonAdapter(").append("JarvisCapaGetFontStylesResponse").append(')')
        }
    }
}
