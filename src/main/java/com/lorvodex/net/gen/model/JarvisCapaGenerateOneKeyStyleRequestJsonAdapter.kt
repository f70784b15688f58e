/*
 * Converts JarvisCapaGenerateOneKeyStyleRequest to and from a JSON object with the keys
 * highlight_strategy and file_infos, handing each value to a nullable Moshi adapter. fromJson
 * accepts the keys in any order and records which ones appeared in a bit mask. It then builds the
 * object through Kotlin's default-arguments constructor, which it finds by reflection and caches
 * in constructorRef. Both directions first call PatchProxy and return early when the proxy handles
 * the call.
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
* ModelAdapter for JarvisCapaGenerateOneKeyStyleRequest
*/
class JarvisCapaGenerateOneKeyStyleRequestJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaGenerateOneKeyStyleRequest>() {

    /**
     * selectName returns the index of the matched key in this list, so this order fixes the 0 and
     * 1 branches in fromJson; any other key gives -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("highlight_strategy", "file_infos")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, setOf(), "highlightStrategy")

    private val nullableArrayOfJarvisCapaGenerateOneKeyStyleFileDTOAdapter: JsonAdapter<Array<JarvisCapaGenerateOneKeyStyleFileDTO>?> = moshi.adapter(Types.arrayOf(JarvisCapaGenerateOneKeyStyleFileDTO::class.java), setOf(), "fileInfos")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaGenerateOneKeyStyleRequest>? = null


    override fun fromJson(reader: JsonReader): JarvisCapaGenerateOneKeyStyleRequest {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaGenerateOneKeyStyleRequestJsonAdapter::class.java,
            46215)
        // When the proxy reports the call as supported, its result is returned as is and the
        // reader is not touched here.
        if (result.isSupported) {
            return result.result as JarvisCapaGenerateOneKeyStyleRequest
        }
        // -1 sets every bit, and each set bit tells the synthetic constructor to use that
        // parameter's default. Example: input holding only file_infos clears bit 1 and leaves
        // 0xfffffffd, so highlightStrategy gets its default.
        var _mask0 = -1
        var highlightStrategy: Int? = null
        var fileInfos: Array<JarvisCapaGenerateOneKeyStyleFileDTO>? = null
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
                        highlightStrategy = nullableIntAdapter.fromJson(reader)
                        // The bit is cleared even for an explicit JSON null, so null is passed as
                        // given instead of the default.
                        _mask0 = _mask0 and 0xfffffffe.toInt()
                    }
                1 ->
                    {
                        fileInfos = nullableArrayOfJarvisCapaGenerateOneKeyStyleFileDTOAdapter.fromJson(
                            reader)
                        _mask0 = _mask0 and 0xfffffffd.toInt()
                    }
            }
        }
        reader.endObject()
        val _result = run {
            // The parameter types must match the constructor Kotlin emits for default arguments
            // (the properties, the Int mask and the marker), or getDeclaredConstructor throws.
            val localConstructor = constructorRef ?: JarvisCapaGenerateOneKeyStyleRequest::class.java.getDeclaredConstructor(java.lang.Integer::class.javaObjectType, Array<JarvisCapaGenerateOneKeyStyleFileDTO>::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            localConstructor.newInstance(
                highlightStrategy,
                fileInfos,
                _mask0,
                null
            )
        }
        return _result
    }

    override fun toJson(writer: JsonWriter, value_: JarvisCapaGenerateOneKeyStyleRequest?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, JarvisCapaGenerateOneKeyStyleRequestJsonAdapter::class.java,
            46216)) {
            return
        }
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are written every time, but whether a null value keeps its key depends on the
        // writer's serializeNulls setting.
        writer.name("highlight_strategy")
        nullableIntAdapter.toJson(writer, value_.highlightStrategy)
        writer.name("file_infos")
        nullableArrayOfJarvisCapaGenerateOneKeyStyleFileDTOAdapter.toJson(writer, value_.fileInfos)
        writer.endObject()
    }

    override fun toString(): String {
        // 58 is the exact length: 21 characters for the prefix, 36 for the class name and 1 for
        // the closing parenthesis.
        return buildString(58) {
            append("GeneratedJsonAdapter(").append("JarvisCapaGenerateOneKeyStyleRequest").append(')')
        }
    }
}
