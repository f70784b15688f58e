/*
 * Converts between JSON objects with nine product fields and JarvisCapaGoodInfo instances, mapping
 * snake_case keys to the data class properties. fromJson reads keys in any order into locals and
 * records which ones appeared in a bitmask. It then builds the object through the Kotlin
 * default-argument constructor, cached after its first reflective lookup. toJson writes every
 * field in a fixed order. PatchProxy is consulted before either direction runs.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal

class JarvisCapaGoodInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JarvisCapaGoodInfo>() {

    /**
     * Position in this list is the index selectName returns, so the order must match the when
     * branches and the mask bits below. Key 0 is bit 0, through key 8, which is bit 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "id", "package_id", "price", "subtitle",
            "image", "price_desc", "type", "ui_type")

    /**
     * One nullable String adapter serves all eight text fields. The last argument only names the
     * property in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "productId")

    /**
     * price is parsed as BigDecimal, so the decimal digits of the JSON number are kept.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(),
            "price")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaGoodInfo>? = null

    override fun fromJson(reader: JsonReader): JarvisCapaGoodInfo {
        val _patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaGoodInfoJsonAdapter::class.java, 46404)
        // A supported PatchProxy result is returned without touching the reader.
        if (_patchProxyResult.isSupported) return (_patchProxyResult.result as JarvisCapaGoodInfo)
        var productId: String? = null
        var id: String? = null
        var packageId: String? = null
        var price: BigDecimal? = null
        var subtitle: String? = null
        var image: String? = null
        var priceDesc: String? = null
        var type: String? = null
        var uiType: String? = null
        // A bit still set at the end marks a field that was absent from the JSON. The constructor
        // then applies that field's default, which is null for every field here.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Unrecognised keys and their values are skipped whole, including nested
                    // objects or arrays.
                    reader.skipValue()
                }

                0 -> {
                    productId = nullableStringAdapter.fromJson(reader)
                    // Each branch clears its own bit. With only "id" and "price" present, mask0
                    // becomes -1 & ~2 & ~8 = 0xfffffff5, leaving seven fields defaulted.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    packageId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    price = nullableBigDecimalAdapter.fromJson(reader)
                    // A key given as JSON null clears the bit too, passing null explicitly. Here
                    // that matches the default. A duplicate key overwrites the earlier value.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    priceDesc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    uiType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // The constructor's parameter types must list the nine fields in declaration order, then
        // the int mask and the marker. A mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException.
        val localConstructor: Constructor<JarvisCapaGoodInfo> = this.constructorRef ?:
                JarvisCapaGoodInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                String::class.java, BigDecimal::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // Arguments follow the constructor's order, and the trailing null fills the marker slot.
        return localConstructor.newInstance(productId, id, packageId, price, subtitle, image, priceDesc, type, uiType, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: JarvisCapaGoodInfo?): Unit {
        // When PatchProxy handles the write, nothing is emitted here.
        if (PatchProxy.proxyVoid2Para(writer, value_, this, JarvisCapaGoodInfoJsonAdapter::class.java, 46406)) return
        if (value_ == null) {
            // Only the top-level value must be non-null. Null fields are passed to their adapters.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        // Fields are written in declaration order. With serializeNulls off, JsonWriter omits each
        // name whose value is null.
        nullableStringAdapter.toJson(writer, value_.productId)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("package_id")
        nullableStringAdapter.toJson(writer, value_.packageId)
        writer.name("price")
        nullableBigDecimalAdapter.toJson(writer, value_.price)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("price_desc")
        nullableStringAdapter.toJson(writer, value_.priceDesc)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("ui_type")
        nullableStringAdapter.toJson(writer, value_.uiType)
        writer.endObject()
    }

    /**
     * The 40 passed to buildString is only an initial capacity for the builder.
     */
    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("JarvisCapaGoodInfo").append(')')
        }
}
