/*
 * Converts between JSON objects and Edith2ImageTemplatesResp, mapping the keys has_next,
 * image_templates, category_id and version to its four properties. Reading walks the object key by
 * key and passes each value to a delegate adapter for its type, obtained from the Moshi instance
 * when the adapter is built. It records in a bitmask which keys appeared, then builds the object
 * through the data class's defaults-aware constructor, which is found once by reflection and
 * cached. Writing emits all four keys in a fixed order. Both directions first call PatchProxy and
 * return early when it reports the call as supported.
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
import java.math.BigDecimal

class Edith2ImageTemplatesRespJsonAdapter(moshi: Moshi) :
        JsonAdapter<Edith2ImageTemplatesResp>() {

    /**
     * The key order here fixes the indices selectName returns (0 has_next, 1 image_templates, 2
     * category_id, 3 version), and the when branches in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("has_next", "image_templates",
            "category_id", "version")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasNext")

    private val nullableArrayOfEdith2ImageTemplateInfoAdapter:
            JsonAdapter<Array<Edith2ImageTemplateInfo>?> =
            moshi.adapter(Types.arrayOf(Edith2ImageTemplateInfo::class.java), emptySet(),
                    "imageTemplates")

    /**
     * This one adapter serves both category_id and version, since both are BigDecimal?.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "categoryId")

    @Volatile
    private var constructorRef: Constructor<Edith2ImageTemplatesResp>? = null

    override fun fromJson(reader: JsonReader): Edith2ImageTemplatesResp {
        val _patchParamsForPatchProxy = PatchProxy.proxy1Para(reader, this,Edith2ImageTemplatesRespJsonAdapter::class.java,39668)
        if (_patchParamsForPatchProxy.isSupported) {
            return _patchParamsForPatchProxy.result as Edith2ImageTemplatesResp
        }
        var hasNext: Boolean? = null
        var imageTemplates: Array<Edith2ImageTemplateInfo>? = null
        var categoryId: java.math.BigDecimal? = null
        var version: java.math.BigDecimal? = null
        // All bits start set, and each key that is read clears its own bit, from bit 0 for
        // has_next to bit 3 for version. A bit still set tells the constructor to use that
        // parameter's default. An explicit JSON null still clears its bit. For input holding only
        // category_id, mask0 becomes -1 and 0xFFFFFFFB, which is -5, so bits 0, 1 and 3 stay set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    hasNext = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    imageTemplates = nullableArrayOfEdith2ImageTemplateInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    categoryId = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    version = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor takes the four values, the mask and a marker parameter. It is
        // looked up once and kept in the volatile field; if two threads get here first, each
        // simply looks it up and stores it.
        val localConstructor: Constructor<Edith2ImageTemplatesResp> = this.constructorRef ?:
                Edith2ImageTemplatesResp::class.java.getDeclaredConstructor(
                        Boolean::class.javaObjectType, Array<Edith2ImageTemplateInfo>::class.java,
                        java.math.BigDecimal::class.java, java.math.BigDecimal::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(
                hasNext,
                imageTemplates,
                categoryId,
                version,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2ImageTemplatesResp?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ImageTemplatesRespJsonAdapter::class.java,39677)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("has_next")
        nullableBooleanAdapter.toJson(writer, value.hasNext)
        writer.name("image_templates")
        nullableArrayOfEdith2ImageTemplateInfoAdapter.toJson(writer, value.imageTemplates)
        writer.name("category_id")
        nullableBigDecimalAdapter.toJson(writer, value.categoryId)
        writer.name("version")
        nullableBigDecimalAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"Edith2ImageTemplatesResp"})"
    }
}
