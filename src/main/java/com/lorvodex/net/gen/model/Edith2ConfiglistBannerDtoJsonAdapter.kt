/*
 * Moshi JSON adapter for Edith2ConfiglistBannerDto with seven keys. fromJson reads the object key
 * by key into locals and records in a bit mask which keys were present. It then builds the object
 * through the Kotlin defaults constructor, which is found by reflection once and cached. toJson
 * writes all seven keys in a fixed order. Both methods first ask PatchProxy and return its outcome
 * when it reports support.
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

class Edith2ConfiglistBannerDtoJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistBannerDto>() {
    /**
     * Order matters: selectName returns the index in this list, and fromJson's branches map index
     * 0 to bannerId through index 6 to icon.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bannerId","type","title","subtitle","deepLink","weight","icon")

    /**
     * This one adapter is shared by bannerId, type and weight.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "bannerId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Filled on the first fromJson call; concurrent first calls may each look the constructor up
     * and store an equal one.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistBannerDto>? = null

    /**
     * The capacity of 47 is exactly 21 + 25 + 1 characters, one count for each appended part.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("Edith2ConfiglistBannerDto").append(')')
    }

    override fun fromJson(reader: JsonReader): Edith2ConfiglistBannerDto {
        // When the proxy reports support, its result is returned and the reader is left untouched
        // here.
        val proxy = PatchProxy.proxy1Para(reader, this, Edith2ConfiglistBannerDtoJsonAdapter::class.java, 36299)
        if (proxy.isSupported) return proxy.result as Edith2ConfiglistBannerDto

        var bannerId: BigDecimal? = null
        var type: BigDecimal? = null
        var title: String? = null
        var subtitle: String? = null
        var deepLink: String? = null
        var weight: BigDecimal? = null
        var icon: String? = null
        // With every bit set, every parameter takes its default. Each key that is read clears its
        // own bit, from bit 0 for bannerId up to bit 6 for icon. If only title and weight arrive,
        // bits 2 and 5 are cleared, giving 0xffffffdb.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields don't
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the field becomes null rather
                    // than its default; a repeated key overwrites the earlier value.
                    bannerId = nullableBigDecimalAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    type = nullableBigDecimalAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    deepLink = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    weight = nullableBigDecimalAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // The types must match the defaults constructor exactly: the seven fields, then the int
        // mask, then the marker type.
        val localConstructor: Constructor<Edith2ConfiglistBannerDto> = this.constructorRef ?:
        Edith2ConfiglistBannerDto::class.java.getDeclaredConstructor(
            java.math.BigDecimal::class.java,
            java.math.BigDecimal::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            java.math.BigDecimal::class.java,
            String::class.java,
            Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).apply {
            this@Edith2ConfiglistBannerDtoJsonAdapter.constructorRef = this
        }
        return localConstructor.newInstance(
            bannerId,
            type,
            title,
            subtitle,
            deepLink,
            weight,
            icon,
            mask,
            null
            )
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistBannerDto?) {
        if (PatchProxy.proxyVoid2Para(writer,value,this, Edith2ConfiglistBannerDtoJsonAdapter::class.java, 36312)) return

        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order as options. Whether null values are written or
        // their keys are dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("bannerId")
        nullableBigDecimalAdapter.toJson(writer, value.bannerId)
        writer.name("type")
        nullableBigDecimalAdapter.toJson(writer, value.type)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value.subtitle)
        writer.name("deepLink")
        nullableStringAdapter.toJson(writer, value.deepLink)
        writer.name("weight")
        nullableBigDecimalAdapter.toJson(writer, value.weight)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.endObject()
    }
}
