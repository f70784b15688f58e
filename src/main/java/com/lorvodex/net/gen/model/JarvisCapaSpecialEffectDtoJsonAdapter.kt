/*
 * Converts JarvisCapaSpecialEffectDto to and from a JSON object with twelve snake_case keys, none
 * of them required. fromJson reads the object once. It stores each recognised key in a local and
 * clears that key's bit in mask0. It then builds the DTO through a constructor found by
 * reflection, which receives the mask so that keys never seen take the class defaults. toJson
 * writes every property in a fixed order through the same per-type child adapters obtained from
 * the Moshi instance. Both methods first ask the patch proxy and return its answer when it has
 * one.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException
import java.lang.reflect.Constructor

class JarvisCapaSpecialEffectDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JarvisCapaSpecialEffectDto>() {
    /**
     * The order of keys fixes the indexes that selectName returns: "id" is 0 and "adjust_params"
     * is 11. These match the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "weight",
        "icon_url", "resource_url", "resource_md5", "start_time", "end_time", "split_joint",
        "topics", "default_show_time", "adjust_params")

    /**
     * One nullable Int adapter serves id, weight, start_time and end_time alike.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    /**
     * Shared by name, icon_url, resource_url and resource_md5.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "splitJoint")
    private val nullableArrayOfJarvisTopicInfoAdapter: JsonAdapter<Array<JarvisTopicInfo>?> =
        moshi.adapter(Types.arrayOf(JarvisTopicInfo::class.java), emptySet(), "topics")
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "defaultShowTime")
    private val nullableArrayOfJarvisCapaSpecialAdjustParamDtoAdapter:
            JsonAdapter<Array<JarvisCapaSpecialAdjustParamDto>?> =
        moshi.adapter(Types.arrayOf(JarvisCapaSpecialAdjustParamDto::class.java), emptySet(),
            "adjustParams")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaSpecialEffectDto>? = null

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): JarvisCapaSpecialEffectDto {
        
        // When the patch proxy reports the call as supported, its result is returned as is and
        // this method reads nothing from the reader.
        val patchProxyResult:PatchProxyResult = PatchProxy.proxy1Para(reader,this, JarvisCapaSpecialEffectDtoJsonAdapter::class.java,48140)
        if(patchProxyResult.isSupported) return patchProxyResult.result as JarvisCapaSpecialEffectDto
        // Starts with all 32 bits set, and bit i stands for property i; reading a key clears its
        // bit. Example: input {"id":1,"topics":[]} clears bits 0 and 9, leaving 0xfffffdfe.
        var mask0 = -1
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        var weight: Int? = null
        var iconUrl: String? = null
        var resourceUrl: String? = null
        var resourceMd5: String? = null
        var startTime: Int? = null
        var endTime: Int? = null
        var splitJoint: Boolean? = null
        var topics: Array<JarvisTopicInfo>? = null
        var defaultShowTime: Double? = null
        var adjustParams: Array<JarvisCapaSpecialAdjustParamDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so null reaches the constructor
                    // instead of the default. A repeated key overwrites the earlier value.
                    id = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    weight = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    iconUrl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    resourceUrl = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    resourceMd5 = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    startTime = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    endTime = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    splitJoint = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    topics = this.nullableArrayOfJarvisTopicInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    defaultShowTime = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    adjustParams = this.nullableArrayOfJarvisCapaSpecialAdjustParamDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.

                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Properties still set in the mask take the constructor's default values.
        val localConstructor: Constructor<JarvisCapaSpecialEffectDto> = this.constructorRef
            ?: JarvisCapaSpecialEffectDto::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                Array<JarvisTopicInfo>::class.java,
                Double::class.javaObjectType,
                Array<JarvisCapaSpecialAdjustParamDto>::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The arguments follow the parameter types of the lookup above, then the mask, then null
        // for the marker slot. Any mismatch in count or type fails at run time inside newInstance.
        return localConstructor.newInstance(
            id,
            name,
            weight,
            iconUrl,
            resourceUrl,
            resourceMd5,
            startTime,
            endTime,
            splitJoint,
            topics,
            defaultShowTime,
            adjustParams,
            mask0,
            null
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: JarvisCapaSpecialEffectDto?) {
        
        // This is the same patch-proxy check as in fromJson. A true answer means the proxy has
        // already handled the write.
        val patchProxy:Boolean = PatchProxy.proxyVoid2Para(writer, value_,this, JarvisCapaSpecialEffectDtoJsonAdapter::class.java, 48152)
        if(patchProxy) return
        // A null value is rejected rather than written as JSON null. Wrapping the adapter with
        // nullSafe() handles null before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Every key is always written, in this fixed order. Null properties are passed on to the
        // writer, whose null setting decides whether the key appears.
        this.nullableIntAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("weight")
        this.nullableIntAdapter.toJson(writer, value_.weight)
        writer.name("icon_url")
        this.nullableStringAdapter.toJson(writer, value_.iconUrl)
        writer.name("resource_url")
        this.nullableStringAdapter.toJson(writer, value_.resourceUrl)
        writer.name("resource_md5")
        this.nullableStringAdapter.toJson(writer, value_.resourceMd5)
        writer.name("start_time")
        this.nullableIntAdapter.toJson(writer, value_.startTime)
        writer.name("end_time")
        this.nullableIntAdapter.toJson(writer, value_.endTime)
        writer.name("split_joint")
        this.nullableBooleanAdapter.toJson(writer, value_.splitJoint)
        writer.name("topics")
        this.nullableArrayOfJarvisTopicInfoAdapter.toJson(writer, value_.topics)
        writer.name("default_show_time")
        this.nullableDoubleAdapter.toJson(writer, value_.defaultShowTime)
        writer.name("adjust_params")
        this.nullableArrayOfJarvisCapaSpecialAdjustParamDtoAdapter.toJson(writer,
            value_.adjustParams)
        writer.endObject()
    }

    /**
     * 48 is the exact length of the resulting text, so the builder never has to grow.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("JarvisCapaSpecialEffectDto").append(')')
    }
}
