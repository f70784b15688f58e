/*
 * Converts JarvisCapaGenerateOneKeyStyleFileDTO to and from JSON with Moshi. One String adapter
 * handles file_id, and a single Int adapter is shared by index, type and duration. fromJson
 * records which keys appeared in a bit mask, then passes the mask to the default-argument
 * constructor, which is found by reflection and cached. Both directions defer to PatchProxy first.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class JarvisCapaGenerateOneKeyStyleFileDTOJsonAdapter(
        moshi: Moshi
) : JsonAdapter<JarvisCapaGenerateOneKeyStyleFileDTO>() {
    /**
     * The branch numbers 0 to 3 below depend on this order, because selectName returns positions
     * in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_id", "index", "type", "duration")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "fileId")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "index")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaGenerateOneKeyStyleFileDTO>? = null

    override fun fromJson(reader: JsonReader): JarvisCapaGenerateOneKeyStyleFileDTO {
        // This runs before any token is read. If it reports isSupported, its result is returned
        // and this method leaves the reader untouched.
        val methodRedirectAction = PatchProxy.proxy1Para(reader, this, JarvisCapaGenerateOneKeyStyleFileDTOJsonAdapter::class.java, 46174)
        if (methodRedirectAction.isSupported) {
            return methodRedirectAction.result as JarvisCapaGenerateOneKeyStyleFileDTO
        } else {
            var fileId: String? = null
            var index: Int? = null
            var type: Int? = null
            var duration: Int? = null
            reader.beginObject()
            // A set bit means the field was absent and the constructor default applies
            var mask0 = -1

            // Bits 0 to 3 track file_id, index, type and duration. For example, input with only
            // file_id and duration ends with mask -1 and ~1 and ~8 = -10.
            while (reader.hasNext()) {
                when (reader.selectName(options)) {
                    -1 -> {
                        // Unrecognized keys are skipped with their values, so extra fields in the
                        // input do not fail the parse.
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        fileId = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffe.toInt()
                    }
                    1 -> {
                        index = this.nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                    2 -> {
                        type = this.nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                    3 -> {
                        // The duration key is read through the Int adapter, so a non-integral
                        // number such as 1.5 is rejected rather than truncated.
                        duration = this.nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                }
            }

            reader.endObject()
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // These parameter types must match the synthetic constructor exactly: four boxed
                // fields, then a primitive int mask and the marker. A field change in the data
                // class needs this list and the newInstance arguments updated together.
                localConstructor = JarvisCapaGenerateOneKeyStyleFileDTO::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<JarvisCapaGenerateOneKeyStyleFileDTO>
                this.constructorRef = localConstructor
            }

            var result = localConstructor?.newInstance(fileId, index, type, duration, Integer.valueOf(mask0), null)

            return result as JarvisCapaGenerateOneKeyStyleFileDTO
        }
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaGenerateOneKeyStyleFileDTO?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaGenerateOneKeyStyleFileDTOJsonAdapter::class.java, 46180)) {
            return
        } else {
            // Null fields are passed to the nullable adapters rather than skipped, which leaves
            // their output to the writer's null-serialization setting.
            if (value != null) {
                writer.beginObject()
                writer.name("file_id")
                this.nullableStringAdapter.toJson(writer, value.fileId)
                writer.name("index")
                this.nullableIntAdapter.toJson(writer, value.index)
                writer.name("type")
                this.nullableIntAdapter.toJson(writer, value.type)
                writer.name("duration")
                this.nullableIntAdapter.toJson(writer, value.duration)
                writer.endObject()
            } else {
                // A top-level null is only accepted when the adapter is wrapped with nullSafe().
                throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
            }
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(JarvisCapaGenerateOneKeyStyleFileDTO)"
    }
}
