/*
 * Reads and writes Edith2ConfiglistFontStyles as a JSON object with the keys text_package and md5.
 * Reading records in a bit mask which keys appeared, then builds the object through the Kotlin
 * default-argument constructor, which is looked up once and cached. Both directions return early
 * when the patch hook reports a result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

class Edith2ConfiglistFontStylesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2ConfiglistFontStyles>() {
    /**
     * selectName returns positions in this list, so this order must match the when branches in
     * fromJson: 0 is text_package and 1 is md5.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "text_package", "md5"
    )

    /**
     * One adapter serves both properties because both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "textPackage"
    )

    /**
     * This is filled on the first fromJson call. If two threads race, each one looks up the same
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistFontStyles>? = null

    override fun fromJson(reader: JsonReader): Edith2ConfiglistFontStyles {
        // Hotfix hook: a loaded patch may supply the result instead.
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            reader, this, Edith2ConfiglistFontStylesJsonAdapter::class.java, 36665
        )
        if (result.isSupported) {
            return result.result as Edith2ConfiglistFontStyles
        }
        var mask = -1
        var textPackage: String? = null
        var md5: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // are skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    textPackage = nullableStringAdapter.fromJson(reader)
                    // This clears bit 0. An explicit JSON null also clears it, which gives the
                    // same null as the default. If a key is repeated, the later value wins.
                    mask = mask and 0xffff_fffeL.toInt()
                }
                1 -> {
                    md5 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffff_fffdL.toInt()
                }
            }
        }
        reader.endObject()
        // Bits still set in the mask tell the synthetic constructor which defaults to use.
        val constructorRef = this.constructorRef
            ?: Edith2ConfiglistFontStyles::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
                .also { this.constructorRef = it }
        // With only md5 present, the mask is 0xfffffffd. Bit 0 stays set, so textPackage takes its
        // default. The trailing null fills the marker parameter.
        return constructorRef.newInstance(
            textPackage, md5,
            mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistFontStyles?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistFontStylesJsonAdapter::class.java, 36669)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order, whatever order they had when read.
        writer.beginObject()
        writer.name("text_package")
        nullableStringAdapter.toJson(writer, value.textPackage)
        writer.name("md5")
        nullableStringAdapter.toJson(writer, value.md5)
        writer.endObject()
    }

    /**
     * A capacity of 48 is the exact length of the resulting text.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("Edith2ConfiglistFontStyles")
        append(')')
    }
}
