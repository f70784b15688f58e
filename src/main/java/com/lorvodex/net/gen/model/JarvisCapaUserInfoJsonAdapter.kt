/*
 * Converts between JSON objects and JarvisCapaUserInfo with Moshi, mapping thirteen JSON keys,
 * including snake_case ones like red_official_verified, to camelCase properties. fromJson reads
 * keys in any order through one Options table and records which keys appeared in a bit mask. It
 * then builds the instance through Kotlin's synthetic defaults constructor, which it looks up by
 * reflection once and caches. toJson writes every property back under its JSON key in a fixed
 * order. Both directions consult PatchProxy first and return early when it handles the call.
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

open class JarvisCapaUserInfoJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaUserInfo>() {
    /**
     * A name's position in this list is the index selectName returns, and that index also picks
     * the mask bit cleared in fromJson, so adding, removing or reordering names means changing the
     * when branches and bit constants together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("desc", "nickname", "images", "rid", "fans",
            "likes", "ndiscovery", "red_official_verified", "red_official_verify_type", "show_red_official_verify_icon",
            "userid", "type", "ui_type")

    /**
     * Shared by all seven String properties, not only desc.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
            "desc")

    /**
     * Shared by the four number-valued properties: fans, likes, ndiscovery and
     * red_official_verify_type.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter<BigDecimal?>(BigDecimal::class.java,
            emptySet(), "fans")

    /**
     * javaObjectType asks for boxed java.lang.Boolean so a JSON null can come through as null;
     * both verification flags use it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "redOfficialVerified")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaUserInfo>? = null

    override fun toString(): String {
        // 40 is the exact length of the result: 21 for the prefix, 18 for the class name, 1 for
        // the parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("JarvisCapaUserInfo").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): JarvisCapaUserInfo {
        // When PatchProxy reports the call as supported, its result replaces the whole parse
        // below.
        val patchProxyResult = PatchProxy.proxy1Para(reader, this,
                JarvisCapaUserInfoJsonAdapter::class.java, 49140)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaUserInfo
        }
        var desc: String? = null
        var nickname: String? = null
        var images: String? = null
        var rid: String? = null
        var fans: BigDecimal? = null
        var likes: BigDecimal? = null
        var ndiscovery: BigDecimal? = null
        var redOfficialVerified: Boolean? = null
        var redOfficialVerifyType: BigDecimal? = null
        var showRedOfficialVerifyIcon: Boolean? = null
        var userid: String? = null
        var type: String? = null
        var uiType: String? = null
        // -1 has all 32 bits set, meaning every parameter takes its declared default, and each key
        // read clears its own bit. Example: input with only nickname and fans clears bits 1 and 4,
        // giving 0xffffffed, so those two come from JSON and the other eleven from defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and its later value wins.
            when (reader.selectName(options)) {
            0 -> {
                desc = nullableStringAdapter.fromJson(reader)
                // A key present with an explicit JSON null still clears its bit, so null is passed
                // instead of the default.
                mask0 = mask0 and 0xfffffffe.toInt()
            }
            1 -> {
                nickname = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffffd.toInt()
            }
            2 -> {
                images = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffffb.toInt()
            }
            3 -> {
                rid = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffff7.toInt()
            }
            4 -> {
                fans = nullableBigDecimalAdapter.fromJson(reader)
                mask0 = mask0 and 0xffffffef.toInt()
            }
            5 -> {
                likes = nullableBigDecimalAdapter.fromJson(reader)
                mask0 = mask0 and 0xffffffdf.toInt()
            }
            6 -> {
                ndiscovery = nullableBigDecimalAdapter.fromJson(reader)
                mask0 = mask0 and 0xffffffbf.toInt()
            }
            7 -> {
                redOfficialVerified = nullableBooleanAdapter.fromJson(reader)
                mask0 = mask0 and 0xffffff7f.toInt()
            }
            8 -> {
                redOfficialVerifyType = nullableBigDecimalAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffeff.toInt()
            }
            9 -> {
                showRedOfficialVerifyIcon = nullableBooleanAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffdff.toInt()
            }
            10 -> {
                userid = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffffbff.toInt()
            }
            11 -> {
                type = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0xfffff7ff.toInt()
            }
            12 -> {
                uiType = nullableStringAdapter.fromJson(reader)
                mask0 = mask0 and 0xffffefff.toInt()
            }
            -1 -> {
                // selectName does not consume an unmatched name, so the name is skipped before its
                // value; unknown keys are ignored rather than rejected.
                reader.skipName()
                reader.skipValue()
            }
            }
        }
        reader.endObject()

        var localConstructor = constructorRef
        if (localConstructor == null) {
            // Parameter types must match the synthetic constructor exactly: the thirteen
            // properties in declaration order with boxed Boolean, then a primitive Int mask and
            // the DefaultConstructorMarker.
            localConstructor = JarvisCapaUserInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    String::class.java, String::class.java, BigDecimal::class.java, BigDecimal::class.java,
                    BigDecimal::class.java, Boolean::class.javaObjectType, BigDecimal::class.java, Boolean::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // The trailing null fills the marker slot.
        return localConstructor.newInstance(desc, nickname, images, rid, fans, likes, ndiscovery, redOfficialVerified, redOfficialVerifyType,
                showRedOfficialVerifyIcon, userid, type, uiType, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaUserInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                        JarvisCapaUserInfoJsonAdapter::class.java, 49158)) {
            return
        }
        // Null values are rejected here; callers that need null written must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written whether null or not, in the same order as the options table.
        writer.beginObject()
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value.nickname)
        writer.name("images")
        nullableStringAdapter.toJson(writer, value.images)
        writer.name("rid")
        nullableStringAdapter.toJson(writer, value.rid)
        writer.name("fans")
        nullableBigDecimalAdapter.toJson(writer, value.fans)
        writer.name("likes")
        nullableBigDecimalAdapter.toJson(writer, value.likes)
        writer.name("ndiscovery")
        nullableBigDecimalAdapter.toJson(writer, value.ndiscovery)
        writer.name("red_official_verified")
        nullableBooleanAdapter.toJson(writer, value.redOfficialVerified)
        writer.name("red_official_verify_type")
        nullableBigDecimalAdapter.toJson(writer, value.redOfficialVerifyType)
        writer.name("show_red_official_verify_icon")
        nullableBooleanAdapter.toJson(writer, value.showRedOfficialVerifyIcon)
        writer.name("userid")
        nullableStringAdapter.toJson(writer, value.userid)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("ui_type")
        nullableStringAdapter.toJson(writer, value.uiType)
        writer.endObject()
    }
}
