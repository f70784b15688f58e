/*
 * Converts between JSON objects and CommentCommentUser values. fromJson reads the keys listed in
 * options in any order and passes each value to a delegate adapter taken from Moshi at
 * construction. It records which optional keys appeared in a bit mask, then builds the object
 * through a constructor found by reflection once and cached. toJson writes the same sixteen keys
 * in one fixed order. Both methods first ask PatchProxy and return early when it reports the call
 * as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class CommentCommentUserJsonAdapter(moshi: Moshi) : JsonAdapter<CommentCommentUser>() {
    /**
     * The position of each name here is the index selectName returns in fromJson, so reordering
     * these strings means renumbering every when branch; names not listed come back as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("level",
        "id", "name", "desc", "image", "image_size_large", "followed", "group_id", "red_id",
        "userid", "nickname", "images", "red_official_verify_type",
        "show_red_official_verify_icon",
        "red_official_verified", "live")

    private val commentCommentUserLevelAdapter: JsonAdapter<CommentCommentUserLevel> =
        moshi.adapter(CommentCommentUserLevel::class.java, emptySet(), "level")

    /**
     * One nullable string adapter serves all ten string fields, for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "id")

    /**
     * The boxed Boolean type lets a JSON null become a Kotlin null instead of failing; three flag
     * fields share this adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "followed")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "redOfficialVerifyType")

    private val nullableCommentCommentUserLiveAdapter: JsonAdapter<CommentCommentUserLive?> =
        moshi.adapter(CommentCommentUserLive::class.java, emptySet(), "live")

    @Volatile
    private var constructorRef: Constructor<CommentCommentUser>? = null

    /**
     * Unknown keys are skipped, and a repeated key overwrites the earlier value because each
     * branch just reassigns its local.
     */
    override fun fromJson(reader: JsonReader): CommentCommentUser {
        // When PatchProxy reports the call as supported, its result is returned and this method
        // reads nothing.
        val result1 = PatchProxy.proxy1Para(reader,this,CommentCommentUserJsonAdapter::class.java,34288)
        if (result1.isSupported) {
            return result1.result as CommentCommentUser
        }
        var level: CommentCommentUserLevel? = null
        var id: String? = null
        var name: String? = null
        var desc: String? = null
        var image: String? = null
        var imageSizeLarge: String? = null
        var followed: Boolean? = null
        var groupId: String? = null
        var redId: String? = null
        var userid: String? = null
        var nickname: String? = null
        var images: String? = null
        var redOfficialVerifyType: Int? = null
        var showRedOfficialVerifyIcon: Boolean? = null
        var redOfficialVerified: Boolean? = null
        var live: CommentCommentUserLive? = null
        // Starts with all 32 bits set, and each optional key read clears bit n for options index
        // n; a set bit makes the Kotlin defaults constructor use that parameter's default.
        // Example: an object with only level, id and live gives -1 and not 0x2 and not 0x8000 =
        // 0xFFFF7FFD, so every other property takes its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    level = commentCommentUserLevelAdapter.fromJson(reader)
                    // A level key holding JSON null fails here; a missing level key fails only
                    // when the object is built.
                    if (level == null) {
                        throw Util.unexpectedNull("level", "level", reader)
                    }
                }
                1 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit JSON
                    // null replaces the default while an absent key keeps it; every optional
                    // branch below works the same way.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    imageSizeLarge = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    followed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    groupId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    redId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    userid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    images = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    redOfficialVerifyType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    showRedOfficialVerifyIcon = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    redOfficialVerified = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    live = nullableCommentCommentUserLiveAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested objects and arrays included, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Finds the constructor taking the sixteen properties plus the int mask and marker
        // parameter, the form Kotlin emits for classes with default arguments; it is cached after
        // the first lookup.
        val localConstructor: Constructor<CommentCommentUser> = constructorRef ?:
        CommentCommentUser::class.java.getDeclaredConstructor(CommentCommentUserLevel::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Boolean::class.javaObjectType, String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                CommentCommentUserLive::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // Arguments follow the declared parameter order; the trailing null fills the marker
        // parameter.
        return localConstructor.newInstance(
            level ?: throw Util.missingProperty("level", "level", reader),
            id,
            name,
            desc,
            image,
            imageSizeLarge,
            followed,
            groupId,
            redId,
            userid,
            nickname,
            images,
            redOfficialVerifyType,
            showRedOfficialVerifyIcon,
            redOfficialVerified,
            live,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value: CommentCommentUser?) {
        // PatchProxy is consulted before the null check, so a handled call returns even when value
        // is null.
        if (PatchProxy.proxyVoid2Para(writer, value, this, CommentCommentUserJsonAdapter::class.java, 34303)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("level")
        commentCommentUserLevelAdapter.toJson(writer, value.level)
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
        writer.name("red_official_verify_type")
        nullableIntAdapter.toJson(writer, value.redOfficialVerifyType)
        writer.name("show_red_official_verify_icon")
        nullableBooleanAdapter.toJson(writer, value.showRedOfficialVerifyIcon)
        writer.name("red_official_verified")
        nullableBooleanAdapter.toJson(writer, value.redOfficialVerified)
        writer.name("live")
        nullableCommentCommentUserLiveAdapter.toJson(writer, value.live)
        writer.endObject()
    }

    /**
     * The 40 is only the builder's starting capacity.
     */
    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("CommentCommentUser").append(')')
        }
    }
}
