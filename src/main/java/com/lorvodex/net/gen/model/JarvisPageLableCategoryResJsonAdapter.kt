/*
 * Converts JarvisPageLableCategoryRes to and from a JSON object whose only known key is
 * "categories", leaving the array itself to a nested adapter from Moshi. fromJson returns
 * PatchProxy's result when it reports isSupported. Otherwise it reads the object, recording seen
 * keys in a bit mask, and builds the instance through a reflective constructor cached in
 * constructorRef. toJson checks PatchProxy the same way before writing.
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

public class JarvisPageLableCategoryResJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisPageLableCategoryRes>() {
    /**
     * selectName returns the key's index here, so 0 means "categories" and any other key yields
     * -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories")

    private val nullableArrayOfJarvisPageLableCategoryAdapter:
            JsonAdapter<Array<JarvisPageLableCategory>?> =
        moshi.adapter(Types.arrayOf(JarvisPageLableCategory::class.java), emptySet(),
        "categories")

    @Volatile
    private var constructorRef: Constructor<JarvisPageLableCategoryRes>? = null

    @kotlin.Suppress(names = arrayOf("unchecked"))
    override fun fromJson(reader: JsonReader): JarvisPageLableCategoryRes {
        val patchProxy1Para1 =
            PatchProxy.proxy1Para(reader,this, JarvisPageLableCategoryResJsonAdapter::class.java,
                51470)
        if (patchProxy1Para1.isSupported) return patchProxy1Para1.result as JarvisPageLableCategoryRes
        reader.beginObject()
        var categories: Array<JarvisPageLableCategory>?= null
        // All bits start set, meaning absent. Reading "categories" clears bit 0 (-1 becomes
        // 0xfffffffe) even when the JSON value is null, so the constructor takes the read value
        // rather than the default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its whole value must be consumed so the next hasNext and
                    // selectName start at the following key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    categories = nullableArrayOfJarvisPageLableCategoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic defaults constructor takes the bit mask of absent fields.
        var localConstructor = this.constructorRef
        // The lookup runs only while no constructor is cached; concurrent first calls may each
        // repeat it.
        if (localConstructor == null) {
            localConstructor = JarvisPageLableCategoryRes::class.java.getDeclaredConstructor(
                Array<JarvisPageLableCategory>::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // The trailing null fills the marker parameter, which only makes this signature distinct.
        return localConstructor!!.newInstance(categories, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: JarvisPageLableCategoryRes?) {
        if (PatchProxy.proxyVoid2Para(writer, value,
                this@JarvisPageLableCategoryResJsonAdapter,
                JarvisPageLableCategoryResJsonAdapter::class.java, 51476)) return
        // Null is rejected because this adapter always writes an object; wrapping it in nullSafe
        // handles null first.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        nullableArrayOfJarvisPageLableCategoryAdapter.toJson(writer, value.categories)
        writer.endObject()
    }

    /**
     * Capacity 48 is the exact length of "GeneratedJsonAdapter(JarvisPageLableCategoryRes)": 21 +
     * 26 + 1.
     */
    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("JarvisPageLableCategoryRes").append(')') }
}
