/*
 * Moves Edith2ConfiglistAdjustConfig values to and from JSON objects for Moshi, mapping snake_case
 * keys such as "icon_url" onto the nine properties. fromJson reads keys in any order and clears
 * one mask bit for each property it sees. It then passes the values and the mask to the Kotlin
 * defaults constructor, which it finds once by reflection and caches. toJson writes all nine keys
 * in a fixed order. Each method first consults PatchProxy and returns early when that call handles
 * it.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2ConfiglistAdjustConfigJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistAdjustConfig>() {

    /**
     * selectName returns the index in this list, so branches 0 to 8 below must keep this order and
     * the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "weight", "icon_url", "resource_url", "resource_md5", "tier_sort", "min_value",
            "max_value")

    /**
     * All five BigDecimal properties share this adapter and all four String ones share the next;
     * the last argument only names a property for Moshi's error messages.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistAdjustConfig>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Edith2ConfiglistAdjustConfig {
        // A hot patch may supply the result instead
        val patchProxy1Para = PatchProxy.proxy1Para(reader, this, Edith2ConfiglistAdjustConfigJsonAdapter::class.java, 36134)
        // When PatchProxy reports the call as handled, its result is cast and returned without the
        // reader being touched.
        return if (patchProxy1Para.isSupported) patchProxy1Para.result as Edith2ConfiglistAdjustConfig
        else run {
            // Each property read clears its bit, so the defaults constructor only fills in the missing ones
            var mask0 = -1
            reader.beginObject()

            var id: BigDecimal? = null
            var name: String? = null
            var weight: BigDecimal? = null
            var iconUrl: String? = null
            var resourceUrl: String? = null
            var resourceMd5: String? = null
            var tierSort: BigDecimal? = null
            var minValue: BigDecimal? = null
            var maxValue: BigDecimal? = null
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                      // Keys outside the list are skipped together with their values.
                      reader.skipName()
                      reader.skipValue()
                    }
                    0 -> {
                      id = this.nullableBigDecimalAdapter.fromJson(reader)
                      // Branch n clears bit n. A repeated key overwrites the earlier value and
                      // clears the same bit again.
                      mask0 = mask0 and 0xfffffffeL.toInt()
                    }
                    1 -> {
                      name = this.nullableStringAdapter.fromJson(reader)
                      mask0 = mask0 and 0xfffffffdL.toInt()
                    }
                    2 -> {
                      weight = this.nullableBigDecimalAdapter.fromJson(reader)
                      mask0 = mask0 and 0xfffffffbL.toInt()
                    }
                    3 -> {
                      iconUrl = this.nullableStringAdapter.fromJson(reader)
                      mask0 = mask0 and 0xfffffff7L.toInt()
                    }
                    4 -> {
                      resourceUrl = this.nullableStringAdapter.fromJson(reader)
                      mask0 = mask0 and 0xffffffefL.toInt()
                    }
                    5 -> {
                      resourceMd5 = this.nullableStringAdapter.fromJson(reader)
                      mask0 = mask0 and 0xffffffdfL.toInt()
                    }
                    6 -> {
                      tierSort = this.nullableBigDecimalAdapter.fromJson(reader)
                      mask0 = mask0 and 0xffffffbfL.toInt()
                    }
                    7 -> {
                      minValue = this.nullableBigDecimalAdapter.fromJson(reader)
                      mask0 = mask0 and 0xffffff7fL.toInt()
                    }
                    8 -> {
                      maxValue = this.nullableBigDecimalAdapter.fromJson(reader)
                      // For JSON with only "id" and "max_value", mask0 ends as -1 - 1 - 256 =
                      // -258, so the other seven properties take their defaults.
                      mask0 = mask0 and 0xfffffeffL.toInt()
                    }
                }
            }
            reader.endObject()
            // The parameter types must match the nine properties in declaration order, followed by
            // the int mask and the marker.
            val localConstructor: Constructor<Edith2ConfiglistAdjustConfig> = this.constructorRef
                ?: Edith2ConfiglistAdjustConfig::class.java.getDeclaredConstructor(BigDecimal::class.java, String::class.java, BigDecimal::class.java, String::class.java,
                        String::class.java, String::class.java, BigDecimal::class.java, BigDecimal::class.java, BigDecimal::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The trailing null fills the marker parameter.
            localConstructor.newInstance(id, name, weight, iconUrl, resourceUrl, resourceMd5, tierSort, minValue, maxValue, mask0, null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistAdjustConfig?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistAdjustConfigJsonAdapter::class.java, 36146)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Null properties are handed to the adapters too; the writer's serializeNulls setting
        // decides whether their keys appear.
        this.nullableBigDecimalAdapter.toJson(writer, value.id)

        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value.name)

        writer.name("weight")
        this.nullableBigDecimalAdapter.toJson(writer, value.weight)

        writer.name("icon_url")
        this.nullableStringAdapter.toJson(writer, value.iconUrl)

        writer.name("resource_url")
        this.nullableStringAdapter.toJson(writer, value.resourceUrl)

        writer.name("resource_md5")
        this.nullableStringAdapter.toJson(writer, value.resourceMd5)

        writer.name("tier_sort")
        this.nullableBigDecimalAdapter.toJson(writer, value.tierSort)

        writer.name("min_value")
        this.nullableBigDecimalAdapter.toJson(writer, value.minValue)

        writer.name("max_value")
        this.nullableBigDecimalAdapter.toJson(writer, value.maxValue)

        writer.endObject()
    }

    override fun toString(): String {
        // 50 is the exact length of the result: 21 for the prefix and bracket, 28 for the class
        // name and 1 for the closing bracket.
        val capacity = 50
        return StringBuilder(capacity).run {
            append("GeneratedJsonAdapter").append('(')
            append("Edith2ConfiglistAdjustConfig")
            append(')').toString()
        }
    }
}
