/*
 * Converts ApiMediaV1MediaAiPassersegRequestsMedia to and from JSON with Moshi. Reading matches
 * each name against options and parses known values with the BigDecimal or String adapter. It
 * records which keys appeared in a bit mask, then builds the object through the default-arguments
 * constructor cached in constructorRef. Writing emits all four keys in a fixed order through the
 * same sub-adapters, which are resolved once when the adapter is created.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

/**
 * ReferenceTable:
 * <table>
 *     <tr>
 *         <td>type</td><td>raw_data</td><td>file_id</td><td>url</td>
 *     </tr>
 * </table>
 */
class ApiMediaV1MediaAiPassersegRequestsMediaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiMediaV1MediaAiPassersegRequestsMedia>() {
    /**
     * The order here fixes the indices selectName returns: 0 is type, 1 raw_data, 2 file_id and 3
     * url. Any reordering must be matched in the branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type",
				"raw_data",
				"file_id",
				"url")

	/**
	 * ReferenceTable:
	 * <table>
	 *     <tr>
	 *         <td>type</td>
	 *     </tr>
	 * </table>
	 */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
        emptySet(), "type")

	/**
	 * ReferenceTable:
	 * <table>
	 *     <tr>
	 *         <td>rawData</td>
	 *     </tr>
	 * </table>
	 */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "rawData")

    /**
     * Cached after the first fromJson so the reflective lookup runs once. Volatile makes a stored
     * constructor visible to other threads; two threads racing may both look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<ApiMediaV1MediaAiPassersegRequestsMedia>? = null

    override fun fromJson(reader: JsonReader): ApiMediaV1MediaAiPassersegRequestsMedia {
        // Starts with every bit set, and each key read clears its bit; a bit still set tells the
        // constructor to use that parameter's default. For example, reading only raw_data and url
        // gives -1 and ~2 and ~8 = -11, which leaves bits 0 and 2 set for type and fileId.
        var mask: Int = -1
        var arg0: BigDecimal? = null
        var arg1: String? = null
        var arg2: String? = null
        var arg3: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so null is passed as given
                    // rather than as a default. A repeated key overwrites the earlier value.
                    arg0 = nullableBigDecimalAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    arg1 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    arg2 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    arg3 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName left the unmatched name unread, so the name is skipped first and
                    // then its whole value, including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader sits after this object when it is nested inside
        // an enclosing document.
        reader.endObject()


        var localConstructor: Constructor<ApiMediaV1MediaAiPassersegRequestsMedia>? = constructorRef
        if (localConstructor == null) {
            // Looks up the constructor that takes the four properties followed by an int of
            // default flags and a marker parameter; the mask and null fill those last two.
            localConstructor = ApiMediaV1MediaAiPassersegRequestsMedia::class.java
                .getDeclaredConstructor(BigDecimal::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER )
            constructorRef = localConstructor
        }


        // localConstructor is non-null here, set either from the cache or from the lookup above.
        return localConstructor!!.newInstance(arg0,
                    arg1,
                    arg2,
                    arg3,
                    mask,
                    null )
    }

    override fun toJson(writer: JsonWriter, value: ApiMediaV1MediaAiPassersegRequestsMedia?) {
	    if (value == null) {
	        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
	    }

        writer.run {
            // Every key is written even when its value is null; whether nulls appear in the output
            // depends on the writer's serializeNulls setting.
            beginObject()
            name("type")
            nullableBigDecimalAdapter.toJson(this, value.type)

            name("raw_data")
            nullableStringAdapter.toJson(this, value.rawData)

            name("file_id")
            nullableStringAdapter.toJson(this, value.fileId)

            name("url")
            nullableStringAdapter.toJson(this, value.url)

            endObject()
        }

    }

    /**
     * The capacity of 61 equals the result's length: 21 characters of prefix, 39 of class name and
     * the closing parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(61)
            .append("GeneratedJsonAdapter(").append("ApiMediaV1MediaAiPassersegRequestsMedia").append(')').toString()

    }

}
