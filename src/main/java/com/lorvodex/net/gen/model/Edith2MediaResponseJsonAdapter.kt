/*
 * Reads and writes Edith2MediaResponse as a JSON object with the keys "status", "media" and
 * "medias", passing each value to a nested adapter taken from the Moshi instance at construction.
 * Unless PatchProxy supplies a result, fromJson reads the keys in any order, records which ones
 * were present in a bit mask, and builds the object through a cached reflective constructor so
 * that absent keys take their declared defaults. toJson writes all three keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2MediaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2MediaResponse>() {
    /**
     * The order of the names sets the indexes that selectName returns: 0 is status, 1 is media and
     * 2 is medias.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "media", "medias")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "status")

    private val nullableEdith2MediaResponseMediaAdapter:
            JsonAdapter<Edith2MediaResponseMedia?> =
            moshi.adapter(Edith2MediaResponseMedia::class.java, emptySet(), "media")

    private val nullableArrayOfEdith2MediaResponseMediasAdapter:
            JsonAdapter<Array<Edith2MediaResponseMedias>?> =
            moshi.adapter(Types.arrayOf(Edith2MediaResponseMedias::class.java), emptySet(), "medias")

    override fun toString(): String = "GeneratedJsonAdapter(Edith2MediaResponse)"

    /**
     * Looked up on the first fromJson call and reused afterwards. It is volatile so other threads
     * see the cached value, but two first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2MediaResponse>? = null

    override fun fromJson(reader: JsonReader): Edith2MediaResponse  {
// When the proxy result reports isSupported, its value is returned and the reader is left
// untouched.
val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2MediaResponseJsonAdapter::class.java, 40266)
if (result.isSupported) {
 return result.result as Edith2MediaResponse
 }
        var status: BigDecimal? = null
        var media: Edith2MediaResponseMedia? = null
        var medias: Array<Edith2MediaResponseMedias>? = null
        // Bit i stays set while the i-th key has not been seen, and -1 starts with every bit set.
        // A JSON null still clears its bit, so null is passed instead of the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its value are skipped, which keeps the reader
                    // positioned at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    status = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    media = nullableEdith2MediaResponseMediaAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    medias = nullableArrayOfEdith2MediaResponseMediasAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The constructor takes the three fields, an int mask and Moshi's marker type. Under
        // Kotlin's default-argument rules, a set mask bit makes that parameter take its default.
        // For example, if only "media" is read, mask0 is -1 and 0xfffffffd = 0xfffffffd, so status
        // and medias get their defaults.
        val localConstructor: Constructor<Edith2MediaResponse> = this.constructorRef ?:
        Edith2MediaResponse::class.java.getDeclaredConstructor(BigDecimal::class.java,
                Edith2MediaResponseMedia::class.java, Array<Edith2MediaResponseMedias>::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(
                status,
                media,
                medias,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2MediaResponse?) {
if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2MediaResponseJsonAdapter::class.java, 40267)) {return}
        if (value === null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written on each call, in this order, whether or not the field is null.
        writer.name("status")
        nullableBigDecimalAdapter.toJson(writer, value.status)

        writer.name("media")
        nullableEdith2MediaResponseMediaAdapter.toJson(writer, value.media)

        writer.name("medias")
        nullableArrayOfEdith2MediaResponseMediasAdapter.toJson(writer, value.medias)

        writer.endObject()
    }
}
