/*
 * Converts JarvisCapaGenerateOneKeyStyleResponse to and from a JSON object with a single styles
 * key, handing the array to a nullable Moshi adapter for JarvisCapaOneKeyStyleDTO. fromJson skips
 * unknown keys and tracks in a bit mask whether styles appeared. It then calls the cached
 * default-arguments constructor so that a missing key falls back to the declared default. Both
 * methods first call PatchProxy and return early when it reports the call as handled.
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
* ModelAdapter for JarvisCapaGenerateOneKeyStyleResponse
*/
class JarvisCapaGenerateOneKeyStyleResponseJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaGenerateOneKeyStyleResponse>() {

    /**
     * Index 0 of this list is the only matched case in fromJson; every other key yields -1 and is
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("styles")

    private val nullableArrayOfJarvisCapaOneKeyStyleDTOAdapter: JsonAdapter<Array<JarvisCapaOneKeyStyleDTO>?> = moshi.adapter(Types.arrayOf(JarvisCapaOneKeyStyleDTO::class.java), setOf(), "styles")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaGenerateOneKeyStyleResponse>? = null


    override fun fromJson(reader: JsonReader): JarvisCapaGenerateOneKeyStyleResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaGenerateOneKeyStyleResponseJsonAdapter::class.java,
            46251)
        if (result.isSupported) {
            return result.result as JarvisCapaGenerateOneKeyStyleResponse
        }
        // Bit 0 stands for styles. If the key never appears, the mask stays -1 and the constructor
        // applies the default null. If the key does appear, the mask becomes 0xfffffffe and the
        // parsed value, even a JSON null, is used.
        var _mask0 = -1
        var styles: Array<JarvisCapaOneKeyStyleDTO>? = null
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
                        styles = nullableArrayOfJarvisCapaOneKeyStyleDTOAdapter.fromJson(reader)
                        _mask0 = _mask0 and 0xfffffffe.toInt()
                    }
            }
        }
        reader.endObject()
        val _result = run {
            // The types listed here must match Kotlin's synthetic constructor (array, Int mask,
            // marker), or the lookup throws.
            val localConstructor = constructorRef ?: JarvisCapaGenerateOneKeyStyleResponse::class.java.getDeclaredConstructor(Array<JarvisCapaOneKeyStyleDTO>::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                styles,
                _mask0,
                null
            )
        }
        return _result
    }

    override fun toJson(writer: JsonWriter, value_: JarvisCapaGenerateOneKeyStyleResponse?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, JarvisCapaGenerateOneKeyStyleResponseJsonAdapter::class.java,
            46252)) {
            return
        }
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is always written; a null array keeps it only when the writer serializes nulls.
        writer.name("styles")
        nullableArrayOfJarvisCapaOneKeyStyleDTOAdapter.toJson(writer, value_.styles)
        writer.endObject()
    }

    override fun toString(): String {
        // 59 is the exact length: 21 characters for the prefix, 37 for the class name and 1 for
        // the parenthesis.
        return buildString(59) {
            append("GeneratedJsonAdapter(").append("JarvisCapaGenerateOneKeyStyleResponse").append(')')
        }
    }
}
