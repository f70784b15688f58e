/*
 * Converts Edith2FootprintingResponse to and from JSON using a single optional beats key, and
 * hands the array itself to an adapter built from Types.arrayOf. fromJson records in a one-bit
 * mask whether beats appeared, then calls the cached synthetic constructor, so an absent key gets
 * the declared default. toJson writes beats and nothing else.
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

@Suppress("UNCHECKED_CAST")
public class Edith2FootprintingResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2FootprintingResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("beats")

    private val nullableArrayOfEdith2LgsqBeatsModelAdapter: JsonAdapter<Array<Edith2LgsqBeatsModel>?> =
            moshi.adapter<Array<Edith2LgsqBeatsModel>?>(Types.arrayOf(Edith2LgsqBeatsModel::class.java),
            emptySet(), "beats")

    /**
     * Filled on the first call to fromJson and reused afterwards, which avoids a reflective lookup
     * on every parse.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2FootprintingResponse>? = null

    override fun fromJson(reader: JsonReader): Edith2FootprintingResponse {
        // When PatchProxy reports the call as supported, its result is returned and no JSON is
        // read here.
        val proxyResult = PatchProxy.proxy1Para(reader,this,
        Edith2FootprintingResponseJsonAdapter::class.java,38970)
        if (proxyResult.isSupported) {
            return proxyResult.result as com.lorvodex.net.gen.model.Edith2FootprintingResponse
        }
        var beats: Array<Edith2LgsqBeatsModel>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    beats = nullableArrayOfEdith2LgsqBeatsModelAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null. {"beats":null} gives mask0 =
                    // -2 and passes null explicitly, while {} leaves mask0 = -1 so the default
                    // applies; both yield null beats.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor fills in defaults for properties missing from the JSON.
        val localConstructor = constructorRef
                ?: Edith2FootprintingResponse::class.java.getDeclaredConstructor(Array<Edith2LgsqBeatsModel>::class.java,
                kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        val result = localConstructor.newInstance(
                beats,
                /* mask0 = */ mask0,
                /* DefaultConstructorMarker = */ null
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value: Edith2FootprintingResponse?) {
        
        if (PatchProxy.proxyVoid2Para(writer, value,this,
        Edith2FootprintingResponseJsonAdapter::class.java,38976)) {
            return
        }
        // Only non-null values are accepted; callers that want null output must wrap the adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("beats")
        nullableArrayOfEdith2LgsqBeatsModelAdapter.toJson(writer, value.beats)
        writer.endObject()
    }

    /**
     * 48 = 21 for the prefix + 26 for the type name + 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("Edith2FootprintingResponse")
        append(')')
    }
}
