/*
 * Converts Edith2ConfiglistTransition to and from JSON with Moshi. fromJson first asks PatchProxy
 * whether it supplies a result. If not, it reads the object's keys, matches them against options
 * and decodes each known value with one of three shared nullable adapters. It also records in a
 * bit mask which keys it saw. The values and the mask then go to the data class's default-argument
 * constructor, which is found once by reflection and cached in constructorRef. toJson writes all
 * eleven keys in a fixed order.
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

class Edith2ConfiglistTransitionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2ConfiglistTransition>() {

    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
        "resource_url", "order_idx", "duration", "resource_md5", "icon_url", "rmms_id",
        "cost_duration", "ability", "category_id")

    /**
     * One adapter serves all five BigDecimal properties and another serves all four String
     * properties.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    /**
     * javaObjectType requests the boxed java.lang.Boolean, which matches the nullable costDuration
     * property and the Boolean::class.javaObjectType parameter in the constructor lookup below.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "costDuration")

    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistTransition>? = null

    override fun fromJson(reader: JsonReader): Edith2ConfiglistTransition {
        // When the returned result reports isSupported, its result is cast and returned and none
        // of the parsing below runs.
        val patchProxyResult =
            PatchProxy.proxy1Para(reader, this,
                Edith2ConfiglistTransitionJsonAdapter::class.java, 38457)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as
            com.lorvodex.net.gen.model.Edith2ConfiglistTransition
        }
        // All 32 bits start set, and each key that is read clears its own bit. A bit still set
        // tells the default-argument constructor to use that property's default of null. For
        // example, reading only "name" and "duration" clears bits 1 and 4, which leaves
        // 0xFFFFFFED.
        var mask0 = -1
        reader.beginObject()
        var id: BigDecimal? = null
        var name: String? = null
        var resourceUrl: String? = null
        var orderIdx: BigDecimal? = null
        var duration: BigDecimal? = null
        var resourceMd5: String? = null
        var iconUrl: String? = null
        var rmmsId: BigDecimal? = null
        var costDuration: Boolean? = null
        var ability: BigDecimal? = null
        var categoryId: BigDecimal? = null
        // Reads until the object has no more keys. If a key appears twice, its value is decoded
        // again and the later value replaces the earlier one.
        while (true) {
            if (!reader.hasNext()) break
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a key not in options, so the name and its whole
                    // value, nested or not, are skipped.
                    reader.skipName()
                    reader.skipValue()

                }

                0 -> {
                    id = nullableBigDecimalAdapter.fromJson(reader)
                    // 0xfffffffe.toInt() has every bit set except bit 0, so this clears the bit
                    // for option 0. Each later branch clears bit n for option n in the same way.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    resourceUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    orderIdx = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    duration = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    resourceMd5 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    rmmsId = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    costDuration = nullableBooleanAdapter.fromJson(reader)
                    // Options 8 to 10 clear bits 0x100, 0x200 and 0x400, so the eleven fields fit
                    // within one Int mask.
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    ability = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    categoryId = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
            }
        }
        // Consumes the closing brace and leaves the reader positioned after this object, ready for
        // whatever encloses it.
        reader.endObject()
        // The parameters are the eleven property types in declaration order, then the Int mask,
        // then the DefaultConstructorMarker that Kotlin adds to constructors with default
        // arguments. Any change to the data class's properties must be copied here, or
        // getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<Edith2ConfiglistTransition> =
            this.constructorRef ?:
                    Edith2ConfiglistTransition::class.java.getDeclaredConstructor(
                        BigDecimal::class.java, String::class.java,
                        String::class.java, BigDecimal::class.java,
                        BigDecimal::class.java, String::class.java,
                        String::class.java, BigDecimal::class.java,
                        Boolean::class.javaObjectType, BigDecimal::class.java,
                        BigDecimal::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
        // Arguments follow the same order, with null filling the marker slot. Because every
        // default is null, a key that is absent and a key sent as JSON null give the same property
        // value.
        return localConstructor.newInstance(
            id, name, resourceUrl, orderIdx, duration, resourceMd5, iconUrl, rmmsId,
            costDuration, ability, categoryId, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistTransition?) {
        // As in fromJson, when PatchProxy reports that it handled the call, nothing is written.
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                Edith2ConfiglistTransitionJsonAdapter::class.java, 38461)) {
            return
        }
        // A null top-level value is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the order of options, and null properties are passed to the
        // adapters as null.
        writer.beginObject()
        writer.name("id")
        nullableBigDecimalAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("resource_url")
        nullableStringAdapter.toJson(writer, value.resourceUrl)
        writer.name("order_idx")
        nullableBigDecimalAdapter.toJson(writer, value.orderIdx)
        writer.name("duration")
        nullableBigDecimalAdapter.toJson(writer, value.duration)
        writer.name("resource_md5")
        nullableStringAdapter.toJson(writer, value.resourceMd5)
        writer.name("icon_url")
        nullableStringAdapter.toJson(writer, value.iconUrl)
        writer.name("rmms_id")
        nullableBigDecimalAdapter.toJson(writer, value.rmmsId)
        writer.name("cost_duration")
        nullableBooleanAdapter.toJson(writer, value.costDuration)
        writer.name("ability")
        nullableBigDecimalAdapter.toJson(writer, value.ability)
        writer.name("category_id")
        nullableBigDecimalAdapter.toJson(writer, value.categoryId)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 48 is the exact length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 26 for the type name and 1 for ")".
        val sb = StringBuilder(48)
        sb.append("GeneratedJsonAdapter")
        sb.append('(')
        sb.append("Edith2ConfiglistTransition")
        sb.append(')')
        return sb.toString()
    }

}
