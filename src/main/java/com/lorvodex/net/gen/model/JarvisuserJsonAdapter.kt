/*
 * Converts JSON objects to Jarvisuser values and back. fromJson accepts keys in any order, skips
 * unknown ones, and notes in a bit mask which optional fields were read. It then builds the object
 * through a reflective constructor, which is looked up once and cached. images and
 * red_official_verified must be present and non-null, while user_id and nick_name may be missing
 * or null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

public class JarvisuserJsonAdapter(moshi: Moshi) : JsonAdapter<Jarvisuser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("images", "red_official_verified", "user_id",
            "nick_name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "images")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "redOfficialVerified")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "userId")

    /**
     * Starts as null, is filled by the first fromJson call and is reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<Jarvisuser>? = null

    override fun fromJson(reader: JsonReader): Jarvisuser {
        reader.beginObject()
        var images: String? = null
        var redOfficialVerified: Boolean? = null
        var userId: String? = null
        var nickName: String? = null
        // Cleared bits mark optional parameters that were read, so the synthetic constructor keeps them
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for keys not in options, so the key and its whole
                    // value are dropped instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    images = stringAdapter.fromJson(reader)

                    // An explicit JSON null fails here. A key that is missing fails later, at
                    // construction, with missingProperty.
                    if (images == null) {
                        throw Util.unexpectedNull("images", "images", reader)
                    }
                }

                1 -> {
                    redOfficialVerified = booleanAdapter.fromJson(reader)

                    if (redOfficialVerified == null) {
                        throw Util.unexpectedNull("redOfficialVerified", "red_official_verified", reader)
                    }
                }

                2 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    // Clears bit 2 (value 4), the third constructor parameter. Reading only
                    // user_id leaves mask0 at 0xfffffffb, which is -5.
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }

                3 -> {
                    nickName = nullableStringAdapter.fromJson(reader)
                    // Clears bit 3 (value 8). With both optional keys read, mask0 is -1 & ~4 & ~8
                    // = -13.
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter list is the four properties, an int mask and the marker type. Bits 0
            // and 1 are never cleared because those parameters are required.
            constructorRef = Jarvisuser::class.java.getDeclaredConstructor(String::class.java,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
        }
        // The trailing null fills the marker slot. A duplicate key overwrites its earlier value,
        // so the last one read wins.
        return constructorRef!!.newInstance(
                images ?: throw Util.missingProperty("images", "images", reader),
                redOfficialVerified ?: throw Util.missingProperty("redOfficialVerified",
                        "red_official_verified", reader),
                userId, nickName, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Jarvisuser?) {
        Objects.requireNonNull<Jarvisuser>(value,
                "value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("images")
        stringAdapter.toJson(writer, value!!.images)
        writer.name("red_official_verified")
        booleanAdapter.toJson(writer, value.redOfficialVerified)
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value.userId)
        writer.name("nick_name")
        nullableStringAdapter.toJson(writer, value.nickName)
        writer.endObject()
    }

    /**
     * The capacity of 32 is the exact length: 21 for the prefix, 10 for the name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(").append("Jarvisuser")
            .append(')') }
}
