/*
 * Converts JarvisOnboardingRecommendSocialV2Response to and from JSON with Moshi. fromJson reads
 * "title", "subtitle" and "items" into locals, records which keys appeared in an int mask, and
 * builds the response through its Kotlin defaults constructor. That constructor is looked up by
 * reflection once and cached in a volatile field. Each element of the items array is read and
 * written by the adapter Moshi supplies for the item class. Both fromJson and toJson call
 * PatchProxy first.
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

class JarvisOnboardingRecommendSocialV2ResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JarvisOnboardingRecommendSocialV2Response>() {
    /**
     * The key positions 0, 1 and 2 are both the when branches and the mask bits below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle",
            "items")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "title")

    /**
     * The array adapter handles the brackets and hands each element to the item adapter, so any
     * item error surfaces from this read.
     */
    private val nullableArrayOfJarvisOnboardingRecommendSocialItemAdapter:
            JsonAdapter<Array<JarvisOnboardingRecommendSocialItem>?> =
            moshi.adapter(Types.arrayOf(JarvisOnboardingRecommendSocialItem::class.java), emptySet(), "items")

    @Volatile
    private var constructorRef: Constructor<JarvisOnboardingRecommendSocialV2Response>? = null

    override fun toString(): String =
            "GeneratedJsonAdapter(${"JarvisOnboardingRecommendSocialV2Response"})"

    override fun fromJson(reader: JsonReader): JarvisOnboardingRecommendSocialV2Response {
        // If PatchProxy reports a supported result, that result is returned without touching the
        // reader.
        val result = PatchProxy.proxy1Para(reader, this,
                JarvisOnboardingRecommendSocialV2ResponseJsonAdapter::class.java, 51023)
        if (result.isSupported)
            return result.result as JarvisOnboardingRecommendSocialV2Response

        reader.beginObject()
        // Example: {"items": []} clears only bit 2 and leaves 0xfffffffb. Bits 0 and 1 stay set,
        // so title and subtitle take their declared null defaults.
        var mask0 = -1
        var title: String? = null
        var subtitle: String? = null
        var items: Array<JarvisOnboardingRecommendSocialItem>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // A JSON null here still clears bit 2, and items ends up null, which matches
                    // its default.
                    items = nullableArrayOfJarvisOnboardingRecommendSocialItemAdapter.fromJson(
                            reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                else -> continue
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        if (localConstructor == null) {
            // The types are title, subtitle and the item array class, then the Int mask and the
            // marker, matching the data class's defaults constructor. A mismatch fails with
            // NoSuchMethodException on the first parse.
            val constructorRef =
                JarvisOnboardingRecommendSocialV2Response::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Array<JarvisOnboardingRecommendSocialItem>::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            return constructorRef.newInstance(
                title, subtitle, items, mask0, null
            )
        } else {
            return localConstructor.newInstance(
                title, subtitle, items, mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: JarvisOnboardingRecommendSocialV2Response?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                JarvisOnboardingRecommendSocialV2ResponseJsonAdapter::class.java, 51027))
            return

        // Callers that may pass null must use nullSafe(), or this throws.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("items")
        // A null array is passed on, and the writer's serializeNulls setting decides whether
        // "items" appears.
        nullableArrayOfJarvisOnboardingRecommendSocialItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
