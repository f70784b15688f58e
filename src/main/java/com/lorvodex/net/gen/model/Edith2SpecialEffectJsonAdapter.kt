/*
 * Reads and writes Edith2SpecialEffect as a JSON object with fifteen snake_case keys, using Moshi.
 * The constructor fetches one delegate adapter per value type from the Moshi instance, and both
 * directions share those adapters. fromJson matches each key against options, fills a local
 * variable per key and records in a bitmask which keys appeared, then builds the object through a
 * reflected constructor cached in constructorRef. toJson writes the keys back in the same order as
 * options. Both methods first consult PatchProxy and return early when it handles the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

import java.io.IOException
import java.lang.reflect.Constructor

class Edith2SpecialEffectJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2SpecialEffect>() {
    /**
     * The position of each name here is the index selectName returns, and the when branches in
     * fromJson rely on that order, so a key must be added or moved in both places together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "name", "weight", "icon_url", "resource_url", "resource_md5", "topics",
            "default_show_time", "range_type", "ability_type", "is_text", "use_common_cv_interface",
            "all_image_range", "depend_local_ai", "adjust_params")

    /**
     * Shared by id, weight, range_type and ability_type; like the other delegates it is looked up
     * once per adapter instance and reused on every call.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableArrayOfEdith2TopicInfoAdapter: JsonAdapter<Array<Edith2TopicInfo>?> =
            moshi.adapter(Types.arrayOf(Edith2TopicInfo::class.java), emptySet(), "topics")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "defaultShowTime")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isText")

    private val nullableArrayOfEdith2SPECIALADJUSTPARAMAdapter:
            JsonAdapter<Array<Edith2SPECIALADJUSTPARAM>?> = moshi.adapter(Types.arrayOf(Edith2SPECIALADJUSTPARAM::class.java),
            emptySet(), "adjustParams")

    @Volatile
    private var constructorRef: Constructor<Edith2SpecialEffect>? = null

    override fun toString(): String {
        // 41 is the exact length of the output: 21 characters of GeneratedJsonAdapter(, 19 of
        // Edith2SpecialEffect and one closing parenthesis.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("Edith2SpecialEffect").append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Edith2SpecialEffect {
        // When the proxy reports isSupported, its result is returned as the parsed object and the
        // reader is not read here.
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2SpecialEffectJsonAdapter::class.java, 41284)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Edith2SpecialEffect
        }
        // Bitmask with all 32 bits set; each branch below clears the bit for its key's index, so
        // bits still set at the end mark keys that never appeared.
        var result: Int = -1
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        var weight: Int? = null
        var iconUrl: String? = null
        var resourceUrl: String? = null
        var resourceMd5: String? = null
        var topics: Array<Edith2TopicInfo>? = null
        var defaultShowTime: Double? = null
        var rangeType: Int? = null
        var abilityType: Int? = null
        var isText: Boolean? = null
        var useCommonCvInterface: Boolean? = null
        var allImageRange: Boolean? = null
        var dependLocalAi: Boolean? = null
        var adjustParams: Array<Edith2SPECIALADJUSTPARAM>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in options: its name and whole value, including any nested object
                    // or array, are skipped, so unknown fields are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null also lands here: the local stays null but the bit is
                    // still cleared, so null rather than the constructor default is passed. A
                    // repeated key overwrites the earlier value.
                    id = nullableIntAdapter.fromJson(reader)
                    // 4294967294 is 2^32 minus 2; toInt gives -2, which has every bit but bit 0
                    // set, so -1 and -2 is -2 and only bit 0 is cleared. Each later mask clears
                    // the next bit; for example, 4294967293 becomes -3 and clears bit 1.
                    result = result and 4294967294L.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    result = result and 4294967293L.toInt()
                }
                2 -> {
                    weight = nullableIntAdapter.fromJson(reader)
                    result = result and 4294967291L.toInt()
                }
                3 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    result = result and 4294967287L.toInt()
                }
                4 -> {
                    resourceUrl = nullableStringAdapter.fromJson(reader)
                    result = result and 4294967279L.toInt()
                }
                5 -> {
                    resourceMd5 = nullableStringAdapter.fromJson(reader)
                    result = result and 4294967263L.toInt()
                }
                6 -> {
                    topics = nullableArrayOfEdith2TopicInfoAdapter.fromJson(reader)
                    result = result and 4294967231L.toInt()
                }
                7 -> {
                    defaultShowTime = nullableDoubleAdapter.fromJson(reader)
                    result = result and 4294967167L.toInt()
                }
                8 -> {
                    rangeType = nullableIntAdapter.fromJson(reader)
                    result = result and 4294967039L.toInt()
                }
                9 -> {
                    abilityType = nullableIntAdapter.fromJson(reader)
                    result = result and 4294966783L.toInt()
                }
                10 -> {
                    isText = nullableBooleanAdapter.fromJson(reader)
                    result = result and 4294966271L.toInt()
                }
                11 -> {
                    useCommonCvInterface = nullableBooleanAdapter.fromJson(reader)
                    result = result and 4294965247L.toInt()
                }
                12 -> {
                    allImageRange = nullableBooleanAdapter.fromJson(reader)
                    result = result and 4294963199L.toInt()
                }
                13 -> {
                    dependLocalAi = nullableBooleanAdapter.fromJson(reader)
                    result = result and 4294959103L.toInt()
                }
                14 -> {
                    adjustParams = nullableArrayOfEdith2SPECIALADJUSTPARAMAdapter.fromJson(reader)
                    // Last of the fifteen masks: it clears bit 14, so after a payload containing
                    // every key the low 15 bits are all zero.
                    result = result and 4294950911L.toInt()
                }
                else -> {}
            }
        }
        // Consumes the closing brace; it must follow the loop, which ends only when hasNext
        // reports no more members.
        reader.endObject()
        // Looks up the synthetic constructor Kotlin generates for default arguments: the fifteen
        // property types, then an int mask and a DefaultConstructorMarker. For each bit set in the
        // mask, that constructor uses the parameter's default value instead of the argument
        // passed.
        val localConstructor: Constructor<Edith2SpecialEffect> = this.constructorRef
                ?: Edith2SpecialEffect::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                        String::class.java,
                        Int::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Array<Edith2TopicInfo>::class.java,
                        Double::class.javaObjectType,
                        Int::class.javaObjectType,
                        Int::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Array<Edith2SPECIALADJUSTPARAM>::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // result is passed as that mask and null as the marker; for example, JSON with only id and
        // name leaves the mask at -4, so every parameter after name takes its default.
        return localConstructor.newInstance(id, name, weight, iconUrl, resourceUrl, resourceMd5, topics, defaultShowTime, rangeType, abilityType, isText, useCommonCvInterface, allImageRange, dependLocalAi, adjustParams, result, null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Edith2SpecialEffect?) {
        // A true return means the proxy handled the call, and nothing is written here.
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2SpecialEffectJsonAdapter::class.java, 41287)) {
            return
        }
        // Checked before beginObject, so a null value leaves the writer untouched.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its property is null; the delegate then writes a JSON
        // null, and Moshi drops that name and value unless the writer's serializeNulls is enabled.
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("weight")
        nullableIntAdapter.toJson(writer, value.weight)

        writer.name("icon_url")
        nullableStringAdapter.toJson(writer, value.iconUrl)

        writer.name("resource_url")
        nullableStringAdapter.toJson(writer, value.resourceUrl)

        writer.name("resource_md5")
        nullableStringAdapter.toJson(writer, value.resourceMd5)

        writer.name("topics")
        nullableArrayOfEdith2TopicInfoAdapter.toJson(writer, value.topics)

        writer.name("default_show_time")
        nullableDoubleAdapter.toJson(writer, value.defaultShowTime)

        writer.name("range_type")
        nullableIntAdapter.toJson(writer, value.rangeType)

        writer.name("ability_type")
        nullableIntAdapter.toJson(writer, value.abilityType)

        writer.name("is_text")
        nullableBooleanAdapter.toJson(writer, value.isText)

        writer.name("use_common_cv_interface")
        nullableBooleanAdapter.toJson(writer, value.useCommonCvInterface)

        writer.name("all_image_range")
        nullableBooleanAdapter.toJson(writer, value.allImageRange)

        writer.name("depend_local_ai")
        nullableBooleanAdapter.toJson(writer, value.dependLocalAi)

        writer.name("adjust_params")
        nullableArrayOfEdith2SPECIALADJUSTPARAMAdapter.toJson(writer, value.adjustParams)
        // Key order in the output follows the writes above, which match the order in options.
        writer.endObject()
    }
}
