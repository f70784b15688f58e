/*
 * Converts between JSON objects and JarvisReviewTabs for Moshi, using the single key review_tabs.
 * Its value goes through an array adapter whose elements are handled by the adapter Moshi supplies
 * for JarvisReviewTab. Parsing follows the same mask and default-constructor scheme as the
 * single-tab adapter.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * @see JarvisReviewTabs
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "RedundantNullableReturnType")
class JarvisReviewTabsJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisReviewTabs>() {
    private val options: JsonReader.Options = JsonReader.Options.of("review_tabs")

    /**
     * Types.arrayOf builds the Array<JarvisReviewTab> type so that Moshi returns an array adapter.
     * A JSON null yields a null property, and an empty JSON array yields an empty array.
     */
    private val nullableArrayOfJarvisReviewTabAdapter: JsonAdapter<Array<JarvisReviewTab>?> =
            moshi.adapter(Types.arrayOf(JarvisReviewTab::class.java), emptySet(), "reviewTabs")

    @Volatile
    private var constructorRef: Constructor<JarvisReviewTabs>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("JarvisReviewTabs").append(')')
    }

    override fun fromJson(reader: JsonReader): JarvisReviewTabs {
        // Bit 0 stands for reviewTabs. For input {} it stays set, mask0 remains -1, and the
        // constructor applies the declared default.
        var mask0 = -1
        var reviewTabs: Array<JarvisReviewTab>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    reviewTabs = nullableArrayOfJarvisReviewTabAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor is looked up once and then cached. Its parameters are the array type,
        // the int mask and the default-argument marker, matching the three values passed to
        // newInstance.
        val localConstructor: Constructor<JarvisReviewTabs> = this.constructorRef ?: JarvisReviewTabs::class.java.getDeclaredConstructor(Array<JarvisReviewTab>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(reviewTabs, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: JarvisReviewTabs?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("review_tabs")
        this.nullableArrayOfJarvisReviewTabAdapter.toJson(writer, value.reviewTabs)
        writer.endObject()
    }
}
