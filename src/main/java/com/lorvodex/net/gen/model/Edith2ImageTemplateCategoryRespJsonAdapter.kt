/*
 * Reads and writes the category response as a JSON object with the keys image_template_categories
 * and count. Each value is handed to a Moshi adapter that is looked up once, when this adapter is
 * constructed. Reading matches keys by index against a prebuilt options table and records which
 * properties appeared in a bit mask. It then builds the object through the class's
 * default-argument constructor, which is found by reflection and cached. Both directions first
 * give the patch hook the chance to handle the call.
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

class Edith2ImageTemplateCategoryRespJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ImageTemplateCategoryResp>() {
    /**
     * The index that selectName returns follows this order, 0 for image_template_categories and 1
     * for count, and the when branches in fromJson depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("image_template_categories", "count")
    /**
     * Delegate adapters are resolved from the Moshi instance once per adapter rather than on every
     * call, and the last argument names the property for error paths.
     */
    private val nullableArrayOfEdith2ImageTemplateCategoryAdapter: JsonAdapter<Array<Edith2ImageTemplateCategory>?> = moshi.adapter(Types.arrayOf(Edith2ImageTemplateCategory::class.java), emptySet(), "imageTemplateCategories")
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(), "count")

        /**
         * Holds the reflective constructor once it has been looked up. It is volatile so that a
         * value stored by one thread is seen by others, and a race between threads only means the
         * lookup runs twice.
         */
        @field:Volatile
    private var constructorRef: Constructor<Edith2ImageTemplateCategoryResp>? = null

    override fun fromJson(reader: JsonReader): Edith2ImageTemplateCategoryResp {
        // Hot-patch hook: a loaded patch may supply the result instead
        val result = PatchProxy.proxy1Para(reader, this, Edith2ImageTemplateCategoryRespJsonAdapter::class.java, 39261)
        // A supported patch result is returned as is, and no JSON is read here.
        if (result.isSupported) {
            return result.result as Edith2ImageTemplateCategoryResp
        }
        reader.beginObject()
        // Each property read clears its bit, so the synthetic constructor applies defaults only to missing ones
        var mask0 = -1
        var imageTemplateCategories: Array<Edith2ImageTemplateCategory>? = null
        var count: BigDecimal? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields in the
                    // payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    imageTemplateCategories = this.nullableArrayOfEdith2ImageTemplateCategoryAdapter.fromJson(reader)
                    // Clears bit 0 even when the JSON value is null, so an explicit null counts as
                    // present.
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    count = this.nullableBigDecimalAdapter.fromJson(reader)
                    // Clears bit 1. For example, JSON carrying only count ends with mask0 = -3:
                    // bit 0 is still set, so the constructor gives imageTemplateCategories its
                    // default.
                    mask0 = mask0 and 2.inv()
                }
            }
        }
        reader.endObject()
        var localConstructor = this.constructorRef
        if (localConstructor == null) {
            // Looks up the synthetic constructor that Kotlin emits for default arguments, which
            // takes both properties, an int mask of the defaulted parameters and a marker type.
            localConstructor = Edith2ImageTemplateCategoryResp::class.java.getDeclaredConstructor(
                Array<Edith2ImageTemplateCategory>::class.java, BigDecimal::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
)
            this.constructorRef = localConstructor
        }
        // The trailing null fills the marker slot. Any set bit in mask0 makes the constructor use
        // that parameter's default in place of the value passed.
        val instance = localConstructor.newInstance(
            imageTemplateCategories,
            count,
            mask0,
            null)
        return instance
    }

    override fun toJson(writer: JsonWriter, value: Edith2ImageTemplateCategoryResp?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ImageTemplateCategoryRespJsonAdapter::class.java, 39265)) {
            return
        }
        // A null response object is rejected here rather than written as JSON null.
        value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Both keys are named on every write that reaches this point. Whether a null property
        // actually appears in the output follows the writer's serializeNulls setting.
        writer.name("image_template_categories")
        this.nullableArrayOfEdith2ImageTemplateCategoryAdapter.toJson(writer, value.imageTemplateCategories)
        writer.name("count")
        this.nullableBigDecimalAdapter.toJson(writer, value.count)
        writer.endObject()
    }

    override fun toString(): String {
        // A fixed label for debugging. The 53 is only the builder's initial capacity.
        return buildString(53) { append("GeneratedJsonAdapter(").append("Edith2ImageTemplateCategoryResp").append(')') }
    }
}
