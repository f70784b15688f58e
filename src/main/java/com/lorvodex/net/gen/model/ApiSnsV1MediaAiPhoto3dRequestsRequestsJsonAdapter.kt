/*
 * Converts ApiSnsV1MediaAiPhoto3dRequestsRequests to and from JSON with Moshi, delegating each
 * property to an adapter for its type, including an array adapter for medias. Both fromJson and
 * toJson let PatchProxy take the call first and return at once if it does. Parsing records in
 * mask0 which optional keys appeared and checks that the required id and media are present. It
 * then calls a defaults constructor that is looked up once and kept in constructorRef.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import java.lang.reflect.Constructor


class ApiSnsV1MediaAiPhoto3dRequestsRequestsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSnsV1MediaAiPhoto3dRequestsRequests>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "media", "medias", "feature")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    private val apiSnsV1MediaAiPhoto3dRequestsMediaAdapter: JsonAdapter<ApiSnsV1MediaAiPhoto3dRequestsMedia> = moshi.adapter(ApiSnsV1MediaAiPhoto3dRequestsMedia::class.java, emptySet(), "media")
    /**
     * Types.arrayOf yields the array type, so Moshi supplies an adapter that reads a JSON array,
     * using its adapter for ApiSnsV1MediaAiPhoto3dRequestsMedias for each element.
     */
    private val nullableArrayOfApiSnsV1MediaAiPhoto3dRequestsMediasAdapter: JsonAdapter<Array<ApiSnsV1MediaAiPhoto3dRequestsMedias>?> = moshi.adapter(Types.arrayOf(ApiSnsV1MediaAiPhoto3dRequestsMedias::class.java), emptySet(), "medias")
    private val nullableApiSnsV1MediaAiPhoto3dRequestsFeatureAdapter: JsonAdapter<ApiSnsV1MediaAiPhoto3dRequestsFeature?> = moshi.adapter(ApiSnsV1MediaAiPhoto3dRequestsFeature::class.java, emptySet(), "feature")

    /**
     * Filled on the first fromJson call and volatile, so a stored constructor is seen by other
     * threads; a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ApiSnsV1MediaAiPhoto3dRequestsRequests>? = null

    override fun fromJson(reader: JsonReader): ApiSnsV1MediaAiPhoto3dRequestsRequests {

        // When the returned object reports isSupported, its result is returned as the parsed
        // object and nothing below runs.
        val patch = PatchProxy.proxy1Para(
          reader,
          this,
          ApiSnsV1MediaAiPhoto3dRequestsRequestsJsonAdapter::class.java,
          33110)
        if (patch.isSupported) {
          return patch.result as ApiSnsV1MediaAiPhoto3dRequestsRequests
        }
        // id and media are nullable here only so that an absent key can be detected after the
        // loop; the constructor receives them non-null.
        var id: String? = null
        var media: ApiSnsV1MediaAiPhoto3dRequestsMedia? = null
        var medias: Array<ApiSnsV1MediaAiPhoto3dRequestsMedias>? = null
        var feature: ApiSnsV1MediaAiPhoto3dRequestsFeature? = null

        // Each bit still set marks a parameter that takes its default value
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for id fails at once with the JsonDataException from
                    // Util.unexpectedNull, whereas a missing key is reported later by
                    // missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    // media follows the same rule as id. Neither required branch touches mask0, so
                    // bits 0 and 1 stay set, and because these parameters have no default, the
                    // values passed are used.
                    media = apiSnsV1MediaAiPhoto3dRequestsMediaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("media",
                        "media", reader)

                }
                2 -> {
                    medias = nullableArrayOfApiSnsV1MediaAiPhoto3dRequestsMediasAdapter.fromJson(reader)
                    // Clears bit 2 for medias, and feature clears bit 3. With only id, media and
                    // feature present, mask0 ends as 0xfffffff7 (-9), so medias falls back to its
                    // null default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    feature = nullableApiSnsV1MediaAiPhoto3dRequestsFeatureAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required checks run after endObject, so the whole object is consumed before a
        // missing id or media is reported.
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<ApiSnsV1MediaAiPhoto3dRequestsRequests> = this.constructorRef
            ?: ApiSnsV1MediaAiPhoto3dRequestsRequests::class.java.getDeclaredConstructor(
                String::class.java,
                ApiSnsV1MediaAiPhoto3dRequestsMedia::class.java,
                Array<ApiSnsV1MediaAiPhoto3dRequestsMedias>::class.java,
                ApiSnsV1MediaAiPhoto3dRequestsFeature::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // id is checked before media, so when both are absent, the error names id.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            media ?: throw Util.missingProperty("media", "media", reader),
            medias,
            feature,
            mask0,
            null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ApiSnsV1MediaAiPhoto3dRequestsRequests?) {
        // Returns early when PatchProxy reports that it handled the write.
        if(PatchProxy.proxyVoid2Para(writer, value_, this, ApiSnsV1MediaAiPhoto3dRequestsRequestsJsonAdapter::class.java, 33119))
         return
        // A null value is rejected with IllegalArgumentException instead of being written as JSON
        // null.
        requireNotNull(value_) { "value was null! Wrap in .nullSafe() to write nullable values." }
        // Every key is named on each write. Null medias or feature values are passed on as JSON
        // null, which Moshi omits with its name unless serializeNulls is on.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("media")
        apiSnsV1MediaAiPhoto3dRequestsMediaAdapter.toJson(writer, value_.media)

        writer.name("medias")
        nullableArrayOfApiSnsV1MediaAiPhoto3dRequestsMediasAdapter.toJson(writer, value_.medias)

        writer.name("feature")
        nullableApiSnsV1MediaAiPhoto3dRequestsFeatureAdapter.toJson(writer, value_.feature)

        writer.endObject()
    }

    /**
     * 60 is the exact result length: 21 for the prefix, 38 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(60) {
        append("GeneratedJsonAdapter(").append("ApiSnsV1MediaAiPhoto3dRequestsRequests").append(')')
    }
}
