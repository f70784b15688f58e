/*
 * Converts CommentCommentInfoPictures to and from a JSON object with Moshi. fromJson reads width
 * and height through one shared BigDecimal adapter and url and origin_url through one shared
 * String adapter, and records each key it sees in mask0. It then builds the object through a
 * reflected constructor that is looked up once and kept in constructorRef. toJson writes the same
 * four keys in the same order. Both methods ask PatchProxy first and return its result when that
 * result is supported.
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
import java.math.BigDecimal

public class CommentCommentInfoPicturesJsonAdapter(moshi: Moshi) :
    JsonAdapter<CommentCommentInfoPictures>() {
    /**
     * The position of each name here is the index that selectName returns, so this order must
     * match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("width", "height", "url",
        "origin_url")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
        moshi.adapter(BigDecimal::class.java, emptySet(), "width")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    @Volatile
    private var constructorRef: Constructor<CommentCommentInfoPictures>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("CommentCommentInfoPictures").append(')')
    }

    override fun fromJson(reader: JsonReader): CommentCommentInfoPictures {
        // robust
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
            CommentCommentInfoPicturesJsonAdapter::class.java, 33902)
        if (result.isSupported) {
            return result.result as CommentCommentInfoPictures
        }
        var width: BigDecimal? = null
        var height: BigDecimal? = null
        var url: String? = null
        var originUrl: String? = null
        // All bits start set, and each key that is read clears its own bit, from bit 0 for width
        // to bit 3 for origin_url. A JSON null also clears the bit. Example: an object with only
        // width and url gives -1 and ~1 and ~4 = 0xfffffffa, which is -6, so bits 1 and 3 stay
        // set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    width = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    height = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    originUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()

        // The synthetic defaults constructor fills in every field whose bit is still set in mask0
        val localConstructor = this.constructorRef ?:
                CommentCommentInfoPictures::class.java.getDeclaredConstructor(BigDecimal::class.java
                    , BigDecimal::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
        // The arguments are the four fields in declared order, then the mask, then null for the
        // marker parameter.
        return localConstructor.newInstance(
            width,
            height,
            url,
            originUrl,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CommentCommentInfoPictures?) {
        // robust
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                CommentCommentInfoPicturesJsonAdapter::class.java, 33910)) return
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("width")
        nullableBigDecimalAdapter.toJson(writer, value.width)

        writer.name("height")
        nullableBigDecimalAdapter.toJson(writer, value.height)

        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)

        writer.name("origin_url")
        nullableStringAdapter.toJson(writer, value.originUrl)

        writer.endObject()
    }
}
