/*
 * Converts JSON objects to LoginUserBoundInfo and back using Moshi's streaming reader and writer.
 * fromJson first offers the call to PatchProxy. If PatchProxy declines, fromJson walks the
 * object's keys and matches each against options by position. It reads each value with one of
 * three shared nullable adapters and records the keys it saw in a bit mask. The values and the
 * mask then go to the class's default-argument constructor, which is found by reflection once and
 * cached in constructorRef, so keys missing from the JSON get the class's declared defaults.
 * toJson writes the same 27 keys in the same order, after its own PatchProxy check.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

import java.lang.reflect.Constructor

/**
 * Moshi is used only at construction, to look up the Int, String and Boolean adapters; the adapter
 * keeps no reference to it afterwards.
 */
class LoginUserBoundInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginUserBoundInfo>() {
    /**
     * A name's position in this list is both the number selectName returns and the bit cleared in
     * mask0, so index 4 "phone" clears bit 4 (0xffffffef). Reordering or inserting a name means
     * shifting the when branches, the mask constants and the constructor arguments together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "ndiscovery",
            "register_channel",
            "is_redclub",
            "create_time",
            "phone",
            "zone",
            "weibo",
            "qq",
            "weixin",
            "facebook",
            "huawei",
            "apple",
            "is_bound",
            "id",
            "name",
            "desc",
            "image",
            "image_size_large",
            "followed",
            "red_official_verified",
            "red_official_verify_type",
            "show_red_official_verify_icon",
            "group_id",
            "red_id",
            "userid",
            "nickname",
            "images"
            )

    /**
     * Uses the boxed Integer type so a JSON null can be held. It is shared by ndiscovery and
     * red_official_verify_type, and the last argument is only the property name Moshi uses in
     * error messages.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "ndiscovery")

    /**
     * One String adapter instance serves all twenty string-typed keys, for both reading and
     * writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "registerChannel")

    /**
     * Serves the five boolean keys, with the boxed type so null can be carried.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "isRedclub")

    @Volatile
    private var constructorRef: Constructor<LoginUserBoundInfo>? = null

    /**
     * Reads exactly one JSON object, so the reader must be positioned at its opening brace or
     * beginObject throws. Keys not in options are skipped, and a key repeated in the input keeps
     * its last value.
     */
    override fun fromJson(reader: JsonReader): LoginUserBoundInfo {
        // The reader and this adapter go to PatchProxy together with the adapter class and a fixed
        // key. When the returned object reports isSupported, its result is cast and returned, and
        // this method makes no reader calls.
        var result = reader to this@LoginUserBoundInfoJsonAdapter
        var patch = PatchProxy.proxy1Para(result.first, result.second, LoginUserBoundInfoJsonAdapter::class.java,53100)
        if (patch.isSupported) {
            return patch.result as LoginUserBoundInfo
        }
        // All 32 bits start set, meaning every constructor parameter takes its default; each key
        // that is read clears its own bit. With 27 keys, bits 27 to 31 stay set and correspond to
        // no parameter.
        var mask0 = -1
        reader.beginObject()
        var ndiscovery: Int? = null
        var registerChannel: String? = null
        var isRedclub: Boolean? = null
        var createTime: String? = null
        var phone: String? = null
        var zone: String? = null
        var weibo: String? = null
        var qq: String? = null
        var weixin: String? = null
        var facebook: String? = null
        var huawei: String? = null
        var apple: String? = null
        var isBound: Boolean? = null
        var id: String? = null
        var name: String? = null
        var desc: String? = null
        var image: String? = null
        var imageSizeLarge: String? = null
        var followed: Boolean? = null
        var redOfficialVerified: Boolean? = null
        var redOfficialVerifyType: Int? = null
        var showRedOfficialVerifyIcon: Boolean? = null
        var groupId: String? = null
        var redId: String? = null
        var userid: String? = null
        var nickname: String? = null
        var images: String? = null
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unlisted name. In that
            // case the name is still unconsumed and the -1 branch must skip it.
            when (reader.selectName(options)) {
                0 -> {
                    ndiscovery = nullableIntAdapter.fromJson(reader)
                    // Bit 0 is cleared even when the JSON value is null, so an explicit null is
                    // passed to the constructor instead of the property's default. Each later
                    // branch clears the next bit up, ending with bit 26 for images.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    registerChannel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isRedclub = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    createTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    zone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    weibo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    qq = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    weixin = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    facebook = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    huawei = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    apple = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    isBound = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    imageSizeLarge = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    followed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    redOfficialVerified = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    redOfficialVerifyType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    showRedOfficialVerifyIcon = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    groupId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                23 -> {
                    redId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }
                24 -> {
                    userid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
                25 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }
                26 -> {
                    images = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }
                -1 -> {
                    // Both calls are needed: skipName consumes the unmatched key and skipValue
                    // discards its value, including any nested object or array, so the loop
                    // resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Requires that the loop consumed every member, then moves the reader past the closing
        // brace.
        reader.endObject()
        // The parameter list is the 27 property types in declaration order, then the int mask and
        // Util.DEFAULT_CONSTRUCTOR_MARKER, which select Kotlin's default-argument constructor. It
        // must match the class exactly or getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<LoginUserBoundInfo> = this.constructorRef ?:
                LoginUserBoundInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType,String::class.java,Boolean::class.javaObjectType,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,Boolean::class.javaObjectType,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java,Boolean::class.javaObjectType,Boolean::class.javaObjectType,Int::class.javaObjectType,Boolean::class.javaObjectType,String::class.java,String::class.java,String::class.java,String::class.java,String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // Arguments follow the same order as the lookup, with null in the marker slot. For input
        // {"phone":"1"} the mask is 0xffffffef, so phone comes from its argument and the other 26
        // properties from their defaults.
        return localConstructor.newInstance(
                ndiscovery,
                registerChannel,
                isRedclub,
                createTime,
                phone,
                zone,
                weibo,
                qq,
                weixin,
                facebook,
                huawei,
                apple,
                isBound,
                id,
                name,
                desc,
                image,
                imageSizeLarge,
                followed,
                redOfficialVerified,
                redOfficialVerifyType,
                showRedOfficialVerifyIcon,
                groupId,
                redId,
                userid,
                nickname,
                images,
                mask0,
                null
                )
    }

    /**
     * Every property is emitted in options order, with key spellings repeated here separately from
     * options, so the two must be kept in step. Null properties go through the nullable adapters,
     * and whether their names appear follows the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: LoginUserBoundInfo?) {
        var result = writer to value
        // A true result means PatchProxy handled the call, and nothing is written here.
        var patch = PatchProxy.proxyVoid2Para(result.first, result.second, this, LoginUserBoundInfoJsonAdapter::class.java,53107)
        if (patch) {
            return
        }
        // The null check comes after the patch check, so a null value throws only when PatchProxy
        // returns false.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ndiscovery")
        nullableIntAdapter.toJson(writer, value.ndiscovery)

        writer.name("register_channel")
        nullableStringAdapter.toJson(writer, value.registerChannel)

        writer.name("is_redclub")
        nullableBooleanAdapter.toJson(writer, value.isRedclub)

        writer.name("create_time")
        nullableStringAdapter.toJson(writer, value.createTime)

        writer.name("phone")
        nullableStringAdapter.toJson(writer, value.phone)

        writer.name("zone")
        nullableStringAdapter.toJson(writer, value.zone)

        writer.name("weibo")
        nullableStringAdapter.toJson(writer, value.weibo)

        writer.name("qq")
        nullableStringAdapter.toJson(writer, value.qq)

        writer.name("weixin")
        nullableStringAdapter.toJson(writer, value.weixin)

        writer.name("facebook")
        nullableStringAdapter.toJson(writer, value.facebook)

        writer.name("huawei")
        nullableStringAdapter.toJson(writer, value.huawei)

        writer.name("apple")
        nullableStringAdapter.toJson(writer, value.apple)

        writer.name("is_bound")
        nullableBooleanAdapter.toJson(writer, value.isBound)

        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)

        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)

        writer.name("image_size_large")
        nullableStringAdapter.toJson(writer, value.imageSizeLarge)

        writer.name("followed")
        nullableBooleanAdapter.toJson(writer, value.followed)

        writer.name("red_official_verified")
        nullableBooleanAdapter.toJson(writer, value.redOfficialVerified)

        writer.name("red_official_verify_type")
        nullableIntAdapter.toJson(writer, value.redOfficialVerifyType)

        writer.name("show_red_official_verify_icon")
        nullableBooleanAdapter.toJson(writer, value.showRedOfficialVerifyIcon)

        writer.name("group_id")
        nullableStringAdapter.toJson(writer, value.groupId)

        writer.name("red_id")
        nullableStringAdapter.toJson(writer, value.redId)

        writer.name("userid")
        nullableStringAdapter.toJson(writer, value.userid)

        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value.nickname)

        writer.name("images")
        nullableStringAdapter.toJson(writer, value.images)

        writer.endObject()
    }

    /**
     * A capacity of 40 is the exact result length: 21 characters for the prefix, 18 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("LoginUserBoundInfo").append(')')
    }
}
