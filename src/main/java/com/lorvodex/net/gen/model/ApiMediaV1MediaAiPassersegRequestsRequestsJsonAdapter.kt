/*
 * Converts ApiMediaV1MediaAiPassersegRequestsRequests to and from JSON with Moshi. fromJson walks
 * the object's names and hands each known value to its sub-adapter: String for id, the media model
 * adapter for media and for each element of medias, and the feature adapter. It clears one bit per
 * key seen, then calls the cached default-arguments constructor with that mask. toJson writes the
 * same four keys in a fixed order through the same adapters, so nested media are handled by
 * whatever adapter the Moshi instance supplies for that model.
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
 * ReferenceTable:
 * <table>
 *     <tr>
 *         <td>id</td><td>media</td><td>medias</td><td>feature</td>
 *     </tr>
 * </table>
 */
class ApiMediaV1MediaAiPassersegRequestsRequestsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiMediaV1MediaAiPassersegRequestsRequests>() {
    /**
     * The positions here are the indices fromJson switches on: 0 id, 1 media, 2 medias and 3
     * feature.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
				"media",
				"medias",
				"feature")

	/**
	 * ReferenceTable:
	 * <table>
	 *     <tr>
	 *         <td>id</td>
	 *     </tr>
	 * </table>
	 */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "id")

	/**
	 * ReferenceTable:
	 * <table>
	 *     <tr>
	 *         <td>media</td>
	 *     </tr>
	 * </table>
	 */
    private val nullableApiMediaV1MediaAiPassersegRequestsMediaAdapter:
            JsonAdapter<ApiMediaV1MediaAiPassersegRequestsMedia?> = moshi.adapter(ApiMediaV1MediaAiPassersegRequestsMedia::class.java,
        emptySet(), "media")

	/**
	 * ReferenceTable:
	 * <table>
	 *     <tr>
	 *         <td>medias</td>
	 *     </tr>
	 * </table>
	 */
    private val nullableArrayOfApiMediaV1MediaAiPassersegRequestsMediaAdapter:
            JsonAdapter<Array<ApiMediaV1MediaAiPassersegRequestsMedia>?> =
        moshi.adapter(Types.arrayOf(ApiMediaV1MediaAiPassersegRequestsMedia::class.java), emptySet(),
            "medias")

	/**
	 * ReferenceTable:
	 * <table>
	 *     <tr>
	 *         <td>feature</td>
	 *     </tr>
	 * </table>
	 */
    private val nullableApiSnsV1MediaAiPhoto3dRequestsFeatureAdapter:
            JsonAdapter<ApiSnsV1MediaAiPhoto3dRequestsFeature?> =
        moshi.adapter(ApiSnsV1MediaAiPhoto3dRequestsFeature::class.java, emptySet(), "feature")

    /**
     * Holds the reflected constructor after the first read so later calls skip
     * getDeclaredConstructor; volatile publishes it to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ApiMediaV1MediaAiPassersegRequestsRequests>? = null

    override fun fromJson(reader: JsonReader): ApiMediaV1MediaAiPassersegRequestsRequests {
        // All bits set means every parameter takes its default, and each key that appears clears
        // its bit. With only id and medias in the input, -1 and ~1 and ~4 leaves -6, so media and
        // feature keep their defaults.
        var mask: Int = -1
        var arg0: String? = null
        var arg1: ApiMediaV1MediaAiPassersegRequestsMedia? = null
        var arg2: Array<ApiMediaV1MediaAiPassersegRequestsMedia>? = null
        var arg3: ApiSnsV1MediaAiPhoto3dRequestsFeature? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the name is not among
            // them.
            when (reader.selectName(options)) {
                0 -> {
                    arg0 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    arg1 = nullableApiMediaV1MediaAiPassersegRequestsMediaAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    // The array is read element by element through the Types.arrayOf adapter; a
                    // JSON null yields null but still clears bit 2.
                    arg2 = nullableArrayOfApiMediaV1MediaAiPassersegRequestsMediaAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    arg3 = nullableApiSnsV1MediaAiPhoto3dRequestsFeatureAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName did not consume the name, so it is skipped first and then the
                    // value with any nesting.
                    reader.skipValue()
                }
            }
        }
        // Matches beginObject, leaving the reader positioned after this object when it is nested
        // in a larger document.
        reader.endObject()


        var localConstructor: Constructor<ApiMediaV1MediaAiPassersegRequestsRequests>? = constructorRef
        if (localConstructor == null) {
            // The parameter types must match the constructor's order exactly: the four properties,
            // then the int mask, then the marker type.
            localConstructor = ApiMediaV1MediaAiPassersegRequestsRequests::class.java
                .getDeclaredConstructor(String::class.java,
                    ApiMediaV1MediaAiPassersegRequestsMedia::class.java,
                    Array<ApiMediaV1MediaAiPassersegRequestsMedia>::class.java,
                    ApiSnsV1MediaAiPhoto3dRequestsFeature::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER )
            constructorRef = localConstructor
        }


        // The final null fills the marker parameter, which exists to give the synthetic
        // constructor a distinct signature.
        return localConstructor!!.newInstance(arg0,
                    arg1,
                    arg2,
                    arg3,
                    mask,
                    null )
    }

    override fun toJson(writer: JsonWriter, value: ApiMediaV1MediaAiPassersegRequestsRequests?) {
	    // A null value throws instead of writing JSON null; wrapping the adapter with nullSafe()
	    // handles null before this method runs.
	    if (value == null) {
	        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
	    }

        writer.run {
            beginObject()
            name("id")
            nullableStringAdapter.toJson(this, value.id)

            // The nested media and the medias array delegate to their adapters, which write a
            // sub-object and an array respectively. Null fields reach the writer, whose
            // serializeNulls setting decides whether they appear.
            name("media")
            nullableApiMediaV1MediaAiPassersegRequestsMediaAdapter.toJson(this,
                value.media)

            name("medias")
            nullableArrayOfApiMediaV1MediaAiPassersegRequestsMediaAdapter.toJson(this,
                value.medias)

            name("feature")
            nullableApiSnsV1MediaAiPhoto3dRequestsFeatureAdapter.toJson(this,
                value.feature)

            endObject()
        }

    }

    /**
     * The capacity of 64 is the exact length: 21 for the prefix, 42 for the class name and 1 for
     * the parenthesis.
     */
    override fun toString(): String {
        return StringBuilder(64)
            .append("GeneratedJsonAdapter(").append("ApiMediaV1MediaAiPassersegRequestsRequests").append(')'
                ).toString()

    }

}
