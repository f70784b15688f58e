/*
 * Converts JarvisOnboardingRecommendSocialItem to and from JSON with Moshi. Reading walks the
 * object once and matches each key against a fixed option list. It fills twenty local variables
 * through shared per-type adapters and clears one bit of an int mask for each key it sees. The
 * values and the mask then go to the class's Kotlin defaults constructor, which is found by
 * reflection once and cached. Writing emits all twenty keys in the same order. Both directions
 * first call PatchProxy, and when PatchProxy handles the call the normal path is skipped.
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

class JarvisOnboardingRecommendSocialItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JarvisOnboardingRecommendSocialItem>() {
    /**
     * Key order fixes the index that selectName returns, and that index is both the when branch
     * and the mask bit: "id" is 0 and bit 0, "track_id" is 19 and bit 19. Inserting or reordering
     * a key shifts every later branch and bit, so the when branches must move with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "desc", "image",
            "image_size_large", "followed", "red_official_verified", "red_official_verify_type",
            "show_red_official_verify_icon", "group_id", "red_id", "live", "userid", "nickname",
            "images", "fstatus", "recommend_info", "score", "recommend_type", "track_id")

    /**
     * This one instance reads and writes all fourteen String fields, not only id.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    /**
     * The boxed Boolean type lets a JSON null become a null property instead of failing as a
     * primitive would. The followed, redOfficialVerified and showRedOfficialVerifyIcon fields all
     * share it.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "followed")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "redOfficialVerifyType")

    private val nullableJarvisLiveUserStatusRespAdapter: JsonAdapter<JarvisLiveUserStatusResp?> =
            moshi.adapter(JarvisLiveUserStatusResp::class.java, emptySet(), "live")

    /**
     * The lookup runs during construction, so Moshi must already be able to supply a BigDecimal
     * adapter when this adapter is created.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "score")

    @Volatile
    private var constructorRef: Constructor<JarvisOnboardingRecommendSocialItem>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"JarvisOnboardingRecommendSocialItem"})"

    override fun fromJson(reader: JsonReader): JarvisOnboardingRecommendSocialItem {
        // When PatchProxy's result reports isSupported, that result is cast and returned, and
        // nothing is read from the reader here.
        val result = PatchProxy.proxy1Para(reader, this,
                JarvisOnboardingRecommendSocialItemJsonAdapter::class.java, 50937)
        if (result.isSupported)
            return result.result as JarvisOnboardingRecommendSocialItem

        // Starts with all 32 bits set, and each key found clears its own bit, so a bit still set
        // afterwards means that key was absent. Example: an object with only "name" and "score"
        // gives -1 & 0xfffffffd & 0xfffdffff = 0xfffdfffd, clearing bits 1 and 17. A key whose
        // value is JSON null still clears its bit, so that parameter gets null, not its default.
        var mask0 = -1
        reader.beginObject()
        // An absent key leaves null here, but the mask decides whether the constructor uses the
        // declared default instead.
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
        var live: JarvisLiveUserStatusResp? = null
        var userid: String? = null
        var nickname: String? = null
        var images: String? = null
        var fstatus: String? = null
        var recommendInfo: String? = null
        var score: BigDecimal? = null
        var recommendType: String? = null
        var trackId: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Duplicate keys are accepted: a later "id" overwrites the earlier value and
                    // clears the same bit again.
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    imageSizeLarge = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    followed = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    redOfficialVerified = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    redOfficialVerifyType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    showRedOfficialVerifyIcon = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    groupId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    redId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    live = nullableJarvisLiveUserStatusRespAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    userid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    images = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    fstatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    recommendInfo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    score = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    recommendType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    trackId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                else -> continue
            }
        }
        // Consumes the closing brace so a caller reading an enclosing structure resumes at the
        // right token.
        reader.endObject()
        // Reading the volatile field once makes the null check and the call below use the same
        // reference.
        val localConstructor = constructorRef
        if (localConstructor == null) {
            // This local shadows the field, and also() writes the field. The types must match the
            // data class's constructor parameters in order and boxing, followed by the Int mask
            // and Kotlin's DefaultConstructorMarker. Any mismatch throws NoSuchMethodException on
            // the first parse. If two threads parse at once, both may do the lookup.
            val constructorRef =
                JarvisOnboardingRecommendSocialItem::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                    Int::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                    String::class.java, JarvisLiveUserStatusResp::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    BigDecimal::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The arguments are the twenty values in constructor order, then the mask, then null
            // for the marker. Reflection wraps any exception the constructor throws in
            // InvocationTargetException.
            return constructorRef.newInstance(
                id, name, desc, image, imageSizeLarge, followed, redOfficialVerified,
                redOfficialVerifyType, showRedOfficialVerifyIcon, groupId, redId, live, userid,
                nickname, images, fstatus, recommendInfo, score, recommendType, trackId, mask0,
                null
            )
        } else {
            // Must pass exactly the same arguments as the first-call branch.
            return localConstructor.newInstance(
                id, name, desc, image, imageSizeLarge, followed, redOfficialVerified,
                redOfficialVerifyType, showRedOfficialVerifyIcon, groupId, redId, live, userid,
                nickname, images, fstatus, recommendInfo, score, recommendType, trackId, mask0,
                null
            )
        }
    }

    /**
     * Each key is written through the same adapter used for reading, so fromJson can read the
     * output back.
     */
    override fun toJson(writer: JsonWriter, value: JarvisOnboardingRecommendSocialItem?) {
        // A true result means PatchProxy handled the write, and nothing is written here.
        if (PatchProxy.proxyVoid2Para(writer, value, this,
                JarvisOnboardingRecommendSocialItemJsonAdapter::class.java, 50951))
            return

        // A null root is rejected rather than written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Null properties are passed on as they are; whether their keys appear in the output
        // depends on the writer's serializeNulls setting.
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
        writer.name("live")
        nullableJarvisLiveUserStatusRespAdapter.toJson(writer, value.live)
        writer.name("userid")
        nullableStringAdapter.toJson(writer, value.userid)
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value.nickname)
        writer.name("images")
        nullableStringAdapter.toJson(writer, value.images)
        writer.name("fstatus")
        nullableStringAdapter.toJson(writer, value.fstatus)
        writer.name("recommend_info")
        nullableStringAdapter.toJson(writer, value.recommendInfo)
        writer.name("score")
        nullableBigDecimalAdapter.toJson(writer, value.score)
        writer.name("recommend_type")
        nullableStringAdapter.toJson(writer, value.recommendType)
        writer.name("track_id")
        nullableStringAdapter.toJson(writer, value.trackId)
        writer.endObject()
    }
}
