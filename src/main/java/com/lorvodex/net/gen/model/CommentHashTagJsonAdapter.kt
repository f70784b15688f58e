/*
 * Converts CommentHashTag to and from a JSON object whose six keys are all optional strings, so no
 * key is required and none can fail as missing. fromJson reads the known keys into locals and
 * clears one mask bit for each key it sees. It then builds the object through a cached synthetic
 * constructor, so fields that were not seen take their defaults. toJson writes all six keys back
 * in the same order. Both methods defer to PatchProxy first.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class CommentHashTagJsonAdapter(moshi: Moshi) : JsonAdapter<CommentHashTag>() {

    /**
     * Index order fixes both the when branch and the mask bit, from id at bit 0 through goods_type
     * at bit 5.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "link", "type", "goods_id", "goods_type")

    /**
     * One string adapter serves all six keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Cached after the first lookup; concurrent first calls may repeat the lookup, and whichever
     * result is stored last is kept.
     */
    @Volatile private var constructorRef: Constructor<CommentHashTag>? = null

    override fun fromJson(reader: JsonReader): CommentHashTag {
        // When isSupported is true, the proxy result is returned and this method leaves the reader
        // untouched.
        val methodProxy = PatchProxy.proxy1Para(reader, this, CommentHashTagJsonAdapter::class.java, 34604);
        if (methodProxy.isSupported) {
            return methodProxy.result as CommentHashTag;
        }
        var id: String? = null
        var name: String? = null
        var link: String? = null
        var type: String? = null
        var goodsId: String? = null
        var goodsType: String? = null
        // A cleared bit marks a parameter read from JSON; set bits leave the constructor default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // Example: the input {"id":null,"type":"x"} clears bits 0 and 3, giving mask0
                    // = 0xFFFFFFF6; id gets an explicit null, and the other four fields take their
                    // defaults. A repeated key keeps its last value.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    goodsId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    goodsType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
            }
        }
        reader.endObject()
        // The list is six String parameters, then the Int mask and the marker class; the null last
        // argument below fills the marker slot.
        val localConstructor: Constructor<CommentHashTag> = this.constructorRef ?:
        CommentHashTag::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        return localConstructor.newInstance(
            id,
            name,
            link,
            type,
            goodsId,
            goodsType,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CommentHashTag?) {
        // A true answer means the proxy handled the call, and nothing is written here.
        if (PatchProxy.proxyVoid2Para(writer, value, this, CommentHashTagJsonAdapter::class.java, 34627)) {
            return
        }
        // Null is rejected; wrap the adapter with nullSafe() to emit a JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("goods_id")
        nullableStringAdapter.toJson(writer, value.goodsId)
        writer.name("goods_type")
        nullableStringAdapter.toJson(writer, value.goodsType)
        writer.endObject()
    }

    /**
     * The capacity of 36 is the exact length: 21 for the prefix, 14 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CommentHashTag").append(')')
    }

}
