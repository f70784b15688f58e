/*
 * Reads and writes JarvisLiveProductInfo as a JSON object with seven snake_case keys. Six are
 * strings that share one nullable String adapter, and price goes through a nullable BigDecimal
 * adapter. fromJson defers to PatchProxy first. Only if that result is not supported does it walk
 * the object, set each local, clear one mask bit per key seen, and pass the values and the mask to
 * Kotlin's default-argument constructor, which is found once by reflection and kept in
 * constructorRef. toJson makes the same PatchProxy check and then writes all seven keys in
 * declaration order.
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

class JarvisLiveProductInfoJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisLiveProductInfo>() {
    /**
     * selectName returns the index of a matched key. That index must agree with the when branches
     * and the mask bits below: product_id is 0 with bit 0x01, and ui_type is 6 with bit 0x40.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("product_id", "price", "subtitle", "image",
            "price_desc", "type", "ui_type")

    /**
     * This one adapter serves all six String properties, not just productId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "productId")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(),
            "price")

    @Volatile
    private var constructorRef: Constructor<JarvisLiveProductInfo>? = null

    override fun fromJson(reader: JsonReader): JarvisLiveProductInfo {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisLiveProductInfoJsonAdapter::class.java,
                50030)
        if (result.isSupported) {
            return result.result as JarvisLiveProductInfo
        }


        reader.beginObject()
        // Bits 0 to 6 track the seven keys. With only price and type present, -1 and 0x02.inv()
        // and 0x20.inv() gives -35, so the other five properties take their defaults. Those
        // defaults are null in the data class, so the result matches sending explicit nulls.
        var mask0 = -1
        var productId: String? = null
        var price: BigDecimal? = null
        var subtitle: String? = null
        var image: String? = null
        var priceDesc: String? = null
        var type: String? = null
        var uiType: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated product_id overwrites the earlier value, and its bit is already
                    // clear.
                    productId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    price = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    priceDesc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    uiType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
            }
        }
        reader.endObject()
        var localConstructor = this.constructorRef
        // The parameter list must match the data class's synthetic constructor: the seven
        // properties in order, then the Int mask, then the marker. Any mismatch throws
        // NoSuchMethodException on the first parse.
        if (localConstructor == null) {
            localConstructor = JarvisLiveProductInfo::class.java.getDeclaredConstructor(
                    String::class.java,
                    BigDecimal::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.java,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        val instance = localConstructor.newInstance(
                productId,
                price,
                subtitle,
                image,
                priceDesc,
                type,
                uiType,
                mask0,
                /* DefaultConstructorMarker */ null)
        return instance
    }

    override fun toJson(writer: JsonWriter, value: JarvisLiveProductInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisLiveProductInfoJsonAdapter::class.java,
                        50038)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("product_id")
        nullableStringAdapter.toJson(writer, value.productId)
        writer.name("price")
        nullableBigDecimalAdapter.toJson(writer, value.price)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.name("price_desc")
        nullableStringAdapter.toJson(writer, value.priceDesc)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("ui_type")
        nullableStringAdapter.toJson(writer, value.uiType)
        writer.endObject()
    }

    /**
     * The capacity of 43 is the exact length of GeneratedJsonAdapter(JarvisLiveProductInfo).
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("JarvisLiveProductInfo")
        append(')')
    }
}
