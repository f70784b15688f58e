/*
 * Converts Edith2ImageTemplateByIdResp to and from a JSON object with the single key
 * image_template_item_dto, handing the nested value to the adapter Moshi supplies for
 * Edith2ImageTemplateInfo. fromJson reads the key if present and records its presence in a one-bit
 * mask. It then creates the object through a cached reflective constructor, so an absent key
 * leaves the class default in place. toJson writes the key and the nested value. Both methods
 * return early when PatchProxy reports a supported result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException
import java.lang.reflect.Constructor

/**
 * This class can read and write instances of Edith2ImageTemplateByIdResp as JSON.
 *
 * @see [Edith2ImageTemplateByIdResp]
 */
class Edith2ImageTemplateByIdRespJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ImageTemplateByIdResp>() {
    private val options: JsonReader.Options = JsonReader.Options.of("image_template_item_dto")
    private val nullableEdith2ImageTemplateInfoAdapter: JsonAdapter<Edith2ImageTemplateInfo?> =
        moshi.adapter(
            Edith2ImageTemplateInfo::class.java,
            emptySet(), "imageTemplateItemDto"
        )

    override fun toString(): String {
        return "GeneratedJsonAdapter(Edith2ImageTemplateByIdResp)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Edith2ImageTemplateByIdResp {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this@Edith2ImageTemplateByIdRespJsonAdapter, Edith2ImageTemplateByIdRespJsonAdapter::class.java, 39094)
        if (result.isSupported) {
            return result.result as Edith2ImageTemplateByIdResp
        }
        var imageTemplateItemDto: Edith2ImageTemplateInfo? = null
        reader.beginObject()
        // Bit 0 stays set when the key never appears, which tells the constructor to use the
        // default. Reading the key, even as JSON null, clears that bit and gives 0xfffffffe.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Any other key is skipped with its whole value, so extra fields in the input
                    // do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imageTemplateItemDto = nullableEdith2ImageTemplateInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // The constructor taking the field, the mask and a marker is found once by reflection and
        // kept in the volatile field for later calls.
        val  constructorRef: Constructor<Edith2ImageTemplateByIdResp> = this.constructorRef ?: Edith2ImageTemplateByIdResp::class.java.getDeclaredConstructor(
            Edith2ImageTemplateInfo::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            this.constructorRef = it
        }
        return constructorRef.newInstance(
            imageTemplateItemDto,
            mask0,
            null
        )
    }

    @Volatile
    private var constructorRef: Constructor<Edith2ImageTemplateByIdResp>? = null

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Edith2ImageTemplateByIdResp?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this@Edith2ImageTemplateByIdRespJsonAdapter, Edith2ImageTemplateByIdRespJsonAdapter::class.java, 39101)) return
        // Only a non-null response can be written; the nested imageTemplateItemDto may itself be
        // null and is passed to its adapter as is.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("image_template_item_dto")
        nullableEdith2ImageTemplateInfoAdapter.toJson(writer, value.imageTemplateItemDto)
        writer.endObject()
    }
}
