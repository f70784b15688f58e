/*
 * Converts JarvisCapaCapaBusinessConfig to and from a JSON object with snake_case keys. fromJson
 * reads the object key by key into local variables. It records in an int mask which properties
 * appeared, then builds the object through the class's Kotlin default-argument constructor, found
 * by reflection and cached in constructorRef. toJson writes all fifteen properties back under the
 * same keys in a fixed order. Both methods first ask PatchProxy whether to handle the call and
 * return its outcome when it does.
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

/**
 * Each instance holds nine delegate adapters taken from the Moshi passed in; properties of the
 * same type share one adapter, as the six booleans do.
 */
class JarvisCapaCapaBusinessConfigJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaCapaBusinessConfig>() {

    /**
     * A name's position here is the index selectName returns, so it must match the branch number
     * in fromJson and the mask bit that branch clears; "alert" sits at index 6 and clears bit 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "is_birthday",
            "is_enterprise",
            "is_idea_creator",
            "idea_creator_types",
            "show_image_template",
            "default_show_type",
            "alert",
            "resource_version",
            "live_tab_config",
            "entrance_goods_note_type",
            "goods_types",
            "shop_guide_config",
            "show_mention_goods",
            "show_video_template",
            "template_creator_apply_url")

    /**
     * The third argument names the property for Moshi's error messages; this same adapter also
     * reads is_enterprise, is_idea_creator, show_image_template, show_mention_goods and
     * show_video_template.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isBirthday")

    private val nullableArrayOfIntAdapter: JsonAdapter<Array<Int>?> =
            moshi.adapter(Types.arrayOf(Int::class.javaObjectType), emptySet(), "ideaCreatorTypes")

    /**
     * Shared by default_show_type and entrance_goods_note_type, both held as boxed Int so either
     * can be null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "defaultShowType")

    private val nullableArrayOfJarvisCapaAlertConfigAdapter:
            JsonAdapter<Array<JarvisCapaAlertConfig>?> =
            moshi.adapter(Types.arrayOf(JarvisCapaAlertConfig::class.java), emptySet(), "alert")

    private val nullableJarvisCapaCommonResourceVersionConfigAdapter:
            JsonAdapter<JarvisCapaCommonResourceVersionConfig?> = moshi.adapter(
            JarvisCapaCommonResourceVersionConfig::class.java, emptySet(), "resourceVersion")

    private val nullableJarvisCapaCapaBusinessConfigLiveTabConfigAdapter:
            JsonAdapter<JarvisCapaCapaBusinessConfigLiveTabConfig?> = moshi.adapter(
            JarvisCapaCapaBusinessConfigLiveTabConfig::class.java, emptySet(), "liveTabConfig")

    private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
            moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "goodsTypes")

    private val nullableJarvisCapaCapaBusinessConfigShopGuideConfigAdapter:
            JsonAdapter<JarvisCapaCapaBusinessConfigShopGuideConfig?> = moshi.adapter(
            JarvisCapaCapaBusinessConfigShopGuideConfig::class.java, emptySet(), "shopGuideConfig")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "templateCreatorApplyUrl")

    @Volatile
    private var constructorRef:
            Constructor<JarvisCapaCapaBusinessConfig>? = null

    /**
     * The capacity 50 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 28 for
     * the class name and 1 for ")".
     */
    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("JarvisCapaCapaBusinessConfig").append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): JarvisCapaCapaBusinessConfig {
        // When PatchProxy reports the call as supported, its result is returned as is and none of
        // the parsing below runs.
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
                JarvisCapaCapaBusinessConfigJsonAdapter::class.java, 45600)
        if (result.isSupported) {
            return result.result as JarvisCapaCapaBusinessConfig
        }
        // Bits still set mark properties absent from the JSON; the constructor gives them their defaults.
        var mask0 = -1
        reader.beginObject()
        // Every property starts as null and stays null when its key is missing; the mask, not the
        // null, tells the constructor which ones were never seen.
        var isBirthday: Boolean? = null
        var isEnterprise: Boolean? = null
        var isIdeaCreator: Boolean? = null
        var ideaCreatorTypes: Array<Int>? = null
        var showImageTemplate: Boolean? = null
        var defaultShowType: Int? = null
        var alert: Array<JarvisCapaAlertConfig>? = null
        var resourceVersion: JarvisCapaCommonResourceVersionConfig? = null
        var liveTabConfig: JarvisCapaCapaBusinessConfigLiveTabConfig? = null
        var entranceGoodsNoteType: Int? = null
        var goodsTypes: Array<String>? = null
        var shopGuideConfig: JarvisCapaCapaBusinessConfigShopGuideConfig? = null
        var showMentionGoods: Boolean? = null
        var showVideoTemplate: Boolean? = null
        var templateCreatorApplyUrl: String? = null
        // Keys may arrive in any order; a repeated key overwrites the earlier value, and clearing
        // its bit again changes nothing.
        while (reader.hasNext()) {
            // selectName returns -1 for an unmatched key without consuming it, which is why that
            // branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> {
                    isBirthday = nullableBooleanAdapter.fromJson(reader)
                    // A key present with an explicit JSON null still clears its bit, so the
                    // constructor gets null rather than the default. With only is_birthday and
                    // alert present, mask0 goes from 0xFFFFFFFF to 0xFFFFFFFE, then to 0xFFFFFFBE,
                    // leaving the other thirteen property bits set.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    isEnterprise = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isIdeaCreator = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    ideaCreatorTypes = nullableArrayOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    showImageTemplate = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    defaultShowType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    alert = nullableArrayOfJarvisCapaAlertConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    resourceVersion = nullableJarvisCapaCommonResourceVersionConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    liveTabConfig = nullableJarvisCapaCapaBusinessConfigLiveTabConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    entranceGoodsNoteType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    goodsTypes = nullableArrayOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    shopGuideConfig = nullableJarvisCapaCapaBusinessConfigShopGuideConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    showMentionGoods = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    showVideoTemplate = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    templateCreatorApplyUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The lookup lists the fifteen property types in the same order as the values passed to
        // newInstance, then a primitive int for the mask and the DefaultConstructorMarker class;
        // any mismatch makes getDeclaredConstructor throw NoSuchMethodException on first use.
        val localConstructor: Constructor<JarvisCapaCapaBusinessConfig> = this.constructorRef
                ?: JarvisCapaCapaBusinessConfig::class.java.getDeclaredConstructor(
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        Array<Int>::class.java,
                        Boolean::class.javaObjectType,
                        Int::class.javaObjectType,
                        Array<JarvisCapaAlertConfig>::class.java,
                        JarvisCapaCommonResourceVersionConfig::class.java,
                        JarvisCapaCapaBusinessConfigLiveTabConfig::class.java,
                        Int::class.javaObjectType,
                        Array<String>::class.java,
                        JarvisCapaCapaBusinessConfigShopGuideConfig::class.java,
                        Boolean::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments must follow the parameter order looked up above, and the marker slot is always
        // null; an exception thrown inside the constructor arrives wrapped in
        // InvocationTargetException.
        return localConstructor.newInstance(
                isBirthday,
                isEnterprise,
                isIdeaCreator,
                ideaCreatorTypes,
                showImageTemplate,
                defaultShowType,
                alert,
                resourceVersion,
                liveTabConfig,
                entranceGoodsNoteType,
                goodsTypes,
                shopGuideConfig,
                showMentionGoods,
                showVideoTemplate,
                templateCreatorApplyUrl,
                mask0,
                /* DefaultConstructorMarker */ null)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: JarvisCapaCapaBusinessConfig?) {
        // This is the same PatchProxy check as in fromJson; when it returns true, this method
        // writes nothing.
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                        JarvisCapaCapaBusinessConfigJsonAdapter::class.java, 45605)) {
            return
        }
        // Callers that may pass null must use this adapter's nullSafe() wrapper, which writes JSON
        // null without calling this method.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, null ones included; whether a null shows up as a key with
        // null or is dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("is_birthday")
        nullableBooleanAdapter.toJson(writer, value.isBirthday)
        writer.name("is_enterprise")
        nullableBooleanAdapter.toJson(writer, value.isEnterprise)
        writer.name("is_idea_creator")
        nullableBooleanAdapter.toJson(writer, value.isIdeaCreator)
        writer.name("idea_creator_types")
        nullableArrayOfIntAdapter.toJson(writer, value.ideaCreatorTypes)
        writer.name("show_image_template")
        nullableBooleanAdapter.toJson(writer, value.showImageTemplate)
        writer.name("default_show_type")
        nullableIntAdapter.toJson(writer, value.defaultShowType)
        writer.name("alert")
        nullableArrayOfJarvisCapaAlertConfigAdapter.toJson(writer, value.alert)
        writer.name("resource_version")
        nullableJarvisCapaCommonResourceVersionConfigAdapter.toJson(writer, value.resourceVersion)
        writer.name("live_tab_config")
        nullableJarvisCapaCapaBusinessConfigLiveTabConfigAdapter.toJson(writer, value.liveTabConfig)
        writer.name("entrance_goods_note_type")
        nullableIntAdapter.toJson(writer, value.entranceGoodsNoteType)
        writer.name("goods_types")
        nullableArrayOfStringAdapter.toJson(writer, value.goodsTypes)
        writer.name("shop_guide_config")
        nullableJarvisCapaCapaBusinessConfigShopGuideConfigAdapter.toJson(writer, value.shopGuideConfig)
        writer.name("show_mention_goods")
        nullableBooleanAdapter.toJson(writer, value.showMentionGoods)
        writer.name("show_video_template")
        nullableBooleanAdapter.toJson(writer, value.showVideoTemplate)
        writer.name("template_creator_apply_url")
        nullableStringAdapter.toJson(writer, value.templateCreatorApplyUrl)
        writer.endObject()
    }
}
