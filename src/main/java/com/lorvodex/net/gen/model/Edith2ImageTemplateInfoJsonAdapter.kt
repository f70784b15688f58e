/*
 * Converts Edith2ImageTemplateInfo to and from JSON objects for Moshi, mapping nineteen snake_case
 * keys to the model's properties. fromJson walks the object once and hands each recognised key to
 * a child adapter shared by every property of that value type. It records the keys it saw in an
 * int bitmask, then builds the model through a reflected Kotlin default-arguments constructor
 * cached in constructorRef, so keys that never appeared get the class's defaults. toJson writes
 * all nineteen properties back under their keys in a fixed order. Both methods first ask
 * PatchProxy and return early when it reports the call as supported.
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

import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2ImageTemplateInfoJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ImageTemplateInfo>() {
    /**
     * Key order here fixes the indexes selectName returns: "id" is 0 and "tag_name" is 18. Those
     * indexes pick the when branch and the mask bit in fromJson, so inserting a key means
     * renumbering both.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "cn_name", "introduction",
            "first_image_demo", "first_origin_image", "first_image_user",
            "creator_user", "source_url", "source_md5", "use_count_desc",
            "banner_cover", "background_color", "sideslip_images",
            "slot_nums", "image_scale", "topics", "dynamic_filter_id",
            "image_slots", "tag_name")

    /**
     * One adapter per value type serves every property of that type, so this one also reads
     * slot_nums. The last argument only names the property in Moshi's lookup error messages.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "id")

    /**
     * Reads and writes all twelve String-typed keys, not just cn_name.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "cnName")

    /**
     * Shared by first_image_user and creator_user.
     */
    private val nullableEdith2ConfiglistUserInfoAdapter:
            JsonAdapter<Edith2ConfiglistUserInfo?> =
            moshi.adapter(Edith2ConfiglistUserInfo::class.java, emptySet(), "firstImageUser")

    /**
     * Types.arrayOf builds the array type, so Moshi returns an array adapter that hands each
     * element to that element type's adapter.
     */
    private val nullableArrayOfEdith2ImageTemplateSlieSlipImageAdapter:
            JsonAdapter<Array<Edith2ImageTemplateSlieSlipImage>?> =
            moshi.adapter(Types.arrayOf(Edith2ImageTemplateSlieSlipImage::class.java), emptySet(), "sideslipImages")

    private val nullableArrayOfEdith2ConfiglistTopicsAdapter:
            JsonAdapter<Array<Edith2ConfiglistTopics>?> =
            moshi.adapter(Types.arrayOf(Edith2ConfiglistTopics::class.java), emptySet(), "topics")

    private val nullableArrayOfEdith2ImageSlotAdapter:
            JsonAdapter<Array<Edith2ImageSlot>?> =
            moshi.adapter(Types.arrayOf(Edith2ImageSlot::class.java), emptySet(), "imageSlots")

    @Volatile
    private var constructorRef: Constructor<Edith2ImageTemplateInfo>? = null

    override fun fromJson(reader: JsonReader): Edith2ImageTemplateInfo {
        // When PatchProxy reports the call as supported, its result replaces the whole parse and
        // this method reads nothing from the reader.
        val result = PatchProxy.proxy1Para(reader, this, Edith2ImageTemplateInfoJsonAdapter::class.java, 39452) as PatchProxyResult
        if (result.isSupported) {
            return result.result as Edith2ImageTemplateInfo
        }
        var id: BigDecimal? = null
        var cnName: String? = null
        var introduction: String? = null
        var firstImageDemo: String? = null
        var firstOriginImage: String? = null
        var firstImageUser: Edith2ConfiglistUserInfo? = null
        var creatorUser: Edith2ConfiglistUserInfo? = null
        var sourceUrl: String? = null
        var sourceMd5: String? = null
        var useCountDesc: String? = null
        var bannerCover: String? = null
        var backgroundColor: String? = null
        var sideslipImages: Array<Edith2ImageTemplateSlieSlipImage>? = null
        var slotNums: BigDecimal? = null
        var imageScale: String? = null
        var topics: Array<Edith2ConfiglistTopics>? = null
        var dynamicFilterId: String? = null
        var imageSlots: Array<Edith2ImageSlot>? = null
        var tagName: String? = null
        // Starts with all 32 bits set. Each recognised key clears the bit equal to its options
        // index, and the constructor treats a bit still set as "use the default". Reading only id
        // and cn_name gives -1 and ~1 and ~2 = 0xfffffffc (-4), so parameters 2 to 18 fall back to
        // their defaults.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with a JSON null still clears its bit, so the constructor gets
                    // an explicit null instead of the default. A repeated key simply overwrites
                    // the earlier value.
                    id = nullableBigDecimalAdapter.fromJson(reader)
                    // 0xfffffffe.toInt() is ~1, which clears bit 0 for id. Each later branch
                    // clears the next bit up, ending with bit 18 (0xfffbffff) for tag_name.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    cnName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    introduction = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    firstImageDemo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    firstOriginImage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    firstImageUser = nullableEdith2ConfiglistUserInfoAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    creatorUser = nullableEdith2ConfiglistUserInfoAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    sourceUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    sourceMd5 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    useCountDesc = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    bannerCover = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    backgroundColor = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    sideslipImages = nullableArrayOfEdith2ImageTemplateSlieSlipImageAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    slotNums = nullableBigDecimalAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    imageScale = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    topics = nullableArrayOfEdith2ConfiglistTopicsAdapter.fromJson(reader)
                    mask = mask and 0xffff7fff.toInt()
                }
                16 -> {
                    dynamicFilterId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffeffff.toInt()
                }
                17 -> {
                    imageSlots = nullableArrayOfEdith2ImageSlotAdapter.fromJson(reader)
                    mask = mask and 0xfffdffff.toInt()
                }
                18 -> {
                    tagName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffbffff.toInt()
                }
            }
        }
        // Consumes the closing brace, leaving the caller's reader just past this object.
        reader.endObject()

        var ctor: Constructor<Edith2ImageTemplateInfo>? = constructorRef
        if (ctor == null) {
            // Looks up Kotlin's synthetic default-arguments constructor: the nineteen property
            // types in declaration order, then the int mask and the DefaultConstructorMarker slot.
            // This list must match the model's primary constructor, or getDeclaredConstructor
            // throws NoSuchMethodException.
            ctor = Edith2ImageTemplateInfo::class.java.getDeclaredConstructor(
                    BigDecimal::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Edith2ConfiglistUserInfo::class.java,
                    Edith2ConfiglistUserInfo::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Array<Edith2ImageTemplateSlieSlipImage>::class.java,
                    BigDecimal::class.java,
                    String::class.java,
                    Array<Edith2ConfiglistTopics>::class.java,
                    String::class.java,
                    Array<Edith2ImageSlot>::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = ctor
        }
        // Arguments follow the lookup order, and the trailing null fills the marker parameter.
        // Parameters whose mask bit is still set take the class's declared defaults rather than
        // the null passed here.
        return ctor.newInstance(
                id,
                cnName,
                introduction,
                firstImageDemo,
                firstOriginImage,
                firstImageUser,
                creatorUser,
                sourceUrl,
                sourceMd5,
                useCountDesc,
                bannerCover,
                backgroundColor,
                sideslipImages,
                slotNums,
                imageScale,
                topics,
                dynamicFilterId,
                imageSlots,
                tagName,
                mask,
                null)
    }

    override fun toJson(writer: JsonWriter, value: Edith2ImageTemplateInfo?) {
        // A true result from PatchProxy ends the call before this method writes anything.
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ImageTemplateInfoJsonAdapter::class.java, 39464)) {
            return
        }
        if (value == null) {
            // Only the top-level value is rejected. Null properties inside a non-null value are
            // still handled by the nullable child adapters below.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Writes the nineteen keys in the same order as options. Whether a null property
            // appears as null or is dropped depends on the writer's serializeNulls setting.
            writer.beginObject()
            writer.name("id")
            nullableBigDecimalAdapter.toJson(writer, value.id)
            writer.name("cn_name")
            nullableStringAdapter.toJson(writer, value.cnName)
            writer.name("introduction")
            nullableStringAdapter.toJson(writer, value.introduction)
            writer.name("first_image_demo")
            nullableStringAdapter.toJson(writer, value.firstImageDemo)
            writer.name("first_origin_image")
            nullableStringAdapter.toJson(writer, value.firstOriginImage)
            writer.name("first_image_user")
            nullableEdith2ConfiglistUserInfoAdapter.toJson(writer, value.firstImageUser)
            writer.name("creator_user")
            nullableEdith2ConfiglistUserInfoAdapter.toJson(writer, value.creatorUser)
            writer.name("source_url")
            nullableStringAdapter.toJson(writer, value.sourceUrl)
            writer.name("source_md5")
            nullableStringAdapter.toJson(writer, value.sourceMd5)
            writer.name("use_count_desc")
            nullableStringAdapter.toJson(writer, value.useCountDesc)
            writer.name("banner_cover")
            nullableStringAdapter.toJson(writer, value.bannerCover)
            writer.name("background_color")
            nullableStringAdapter.toJson(writer, value.backgroundColor)
            writer.name("sideslip_images")
            nullableArrayOfEdith2ImageTemplateSlieSlipImageAdapter.toJson(writer, value.sideslipImages)
            writer.name("slot_nums")
            nullableBigDecimalAdapter.toJson(writer, value.slotNums)
            writer.name("image_scale")
            nullableStringAdapter.toJson(writer, value.imageScale)
            writer.name("topics")
            nullableArrayOfEdith2ConfiglistTopicsAdapter.toJson(writer, value.topics)
            writer.name("dynamic_filter_id")
            nullableStringAdapter.toJson(writer, value.dynamicFilterId)
            writer.name("image_slots")
            nullableArrayOfEdith2ImageSlotAdapter.toJson(writer, value.imageSlots)
            writer.name("tag_name")
            nullableStringAdapter.toJson(writer, value.tagName)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // Capacity 45 is exactly the length of the result: 21 characters for
        // "GeneratedJsonAdapter(", 23 for the class name and 1 for the closing parenthesis.
        return StringBuilder(45)
            .append("GeneratedJsonAdapter(")
            .append("Edith2ImageTemplateInfo")
            .append(')')
            .toString()
    }
}
