/*
 * Converts the image-template section between JSON and its data class by hand. Reading walks the
 * object's keys, records in a bitmask which fields were seen, and then builds the object through
 * the class's default-argument constructor, which is found once by reflection and cached. Writing
 * emits both keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class JarvisCapaIdeaUserInfoImageTemplateUserInfoJsonAdapter(moshi: Moshi): 
    JsonAdapter<JarvisCapaIdeaUserInfoImageTemplateUserInfo>(){
    
    /**
     * The key order fixes the indexes that selectName returns: 0 for "creations", 1 for
     * "use_count", and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("creations",
            "use_count")
    
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "creations")
    
    /**
     * Filled on the first fromJson call and reused after that; concurrent first calls may each do
     * the lookup, and the last write is kept.
     */
    @Volatile
    private var constructorRef:
            Constructor<JarvisCapaIdeaUserInfoImageTemplateUserInfo>? = null
    
    override fun fromJson(reader: JsonReader): JarvisCapaIdeaUserInfoImageTemplateUserInfo {
        val proxy = PatchProxy.proxy1Para(reader, this, JarvisCapaIdeaUserInfoImageTemplateUserInfoJsonAdapter::class.java, 46510);

        if(proxy.isSupported){return proxy.result as JarvisCapaIdeaUserInfoImageTemplateUserInfo}
        var creations: String? = null
        var use_count: String? = null
        // All bits start set, and each field that is read clears its own bit; a set bit makes the
        // constructor use that parameter's default. If only "creations" appears, mask0 ends as
        // 0xfffffffe, so bit 1 stays set and useCount falls back to null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    creations = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    use_count = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Parameter types are the two strings, the Int mask and the marker, in the same order as
        // the arguments passed below.
        val localConstructor: Constructor<JarvisCapaIdeaUserInfoImageTemplateUserInfo> =
                this.constructorRef ?: 
                JarvisCapaIdeaUserInfoImageTemplateUserInfo::class.java.getDeclaredConstructor(
                java.lang.String::class.java, java.lang.String::class.java, Int::class.javaPrimitiveType, 
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
            creations,
            use_count,
            mask0,
            null
        )
    }
    
    /**
     * A null value throws instead of writing JSON null, so callers that may pass null need
     * nullSafe(). Both names are written on every call.
     */
    override fun toJson(writer: JsonWriter, value: JarvisCapaIdeaUserInfoImageTemplateUserInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaIdeaUserInfoImageTemplateUserInfoJsonAdapter::class.java,
                46511))return
        
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        
        writer.beginObject()
        writer.name("creations")
        this.nullableStringAdapter.toJson(writer, value.creations)
        writer.name("use_count")
        this.nullableStringAdapter.toJson(writer, value.useCount)
        writer.endObject()
    }
    
    override fun toString(): String = buildString(65) {
            append("GeneratedJsonAdapter(").append("JarvisCapaIdeaUserInfoImageTemplateUserInfo").append(')') }
}
