/*
 * Converts the login response JSON object to and from LoginLoginResponse using Moshi. fromJson
 * matches each key against a fixed name table and decodes its value with one of six shared
 * nullable adapters. It records which keys were present in two 32-bit masks, then builds the
 * object through a defaults constructor that it finds by reflection and caches in a volatile
 * field. toJson writes all 44 properties back under the same names in the same order. Both methods
 * first hand the call to PatchProxy and skip their own work when it reports a result.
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

/**
 * The Moshi instance is used only while the adapter fields are built. After that, the adapter
 * keeps no per-call state apart from the cached constructor, so one instance can serve repeated
 * reads and writes.
 */
class LoginLoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginLoginResponse>() {
    /**
     * Filled lazily on the first fromJson call. Concurrent first calls may each look the
     * constructor up, and the last write wins. Volatile makes a stored constructor visible to
     * later calls on other threads.
     */
    @Volatile
    private var constructorRef: Constructor<LoginLoginResponse>? = null

    /**
     * A key's position in this table is the index that selectName returns, and that index picks
     * the when branch in fromJson. Inserting, removing or reordering a name shifts every later
     * branch and mask bit, so the when branches and the constructor parameter list must change
     * with it. Keys are matched exactly, so the camel-case "shareLink" must stay as written here
     * and in toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("banner_image", "blocked", "collected", "desc",
            "fans", "follows", "gender", "imageb", "images", "liked", "location", "ndiscovery",
            "need_show_tag_guide", "need_verify_id", "nickname", "official_recommend_info", "recommend_info",
            "red_id", "red_id_can_edit", "red_official_verified", "red_official_verify_type",
            "show_red_official_verify_icon", "register_time", "app_first_time", "score", "session", 
            "secure_session", "device_password","shareLink", "type", "user_exists", "user_token", "userid", "level",
            "bind_phone", "onboarding_pages", "birthday", "rear_interest", "onboarding_style",
            "onboarding_flow_type", "phone_number", "v8_exp", "video_2tab_exp", "shop_as_3tab")

    /**
     * One string adapter serves every String property. The trailing name matches only the first
     * field that uses it and is not used for key matching.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "bannerImage")

    /**
     * Boolean::class.javaObjectType requests the boxed java.lang.Boolean, so a JSON null or an
     * absent key can be held as null rather than forced to false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "blocked")

    /**
     * The boxed Integer type lets Int properties carry null, in the same way as the Boolean
     * adapter above.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "collected")

    /**
     * Moshi resolves this adapter for LoginLevel when the adapter is built, so a type that Moshi
     * cannot adapt fails at construction, not at parse time.
     */
    private val nullableLoginLevelAdapter: JsonAdapter<LoginLevel?> = moshi.adapter<LoginLevel?>(LoginLevel::class.java, emptySet(), "level")

    /**
     * Types.arrayOf builds the Integer[] type that is needed for onboarding_pages, which is read
     * as a JSON array of numbers.
     */
    private val nullableArrayOfIntAdapter: JsonAdapter<Array<Int>?> = moshi.adapter<Array<Int>?>(Types.arrayOf(Int::class.javaObjectType), emptySet(), "onboardingPages")

    /**
     * Decodes the nested v8_exp value with whatever adapter Moshi supplies for
     * SyscorePlatformFeatureFlagMap.
     */
    private val nullableSyscorePlatformFeatureFlagMapAdapter: JsonAdapter<SyscorePlatformFeatureFlagMap?> = moshi.adapter<SyscorePlatformFeatureFlagMap?>(SyscorePlatformFeatureFlagMap::class.java, emptySet(), "v8Exp")

    /**
     * Identifies the adapter by the model it handles, which is useful in logs and in Moshi error
     * chains.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(${"LoginLoginResponse"})"
    }

    /**
     * Reads one JSON object and returns a fully built LoginLoginResponse. It never returns null,
     * and a JSON null in place of the whole object fails at beginObject.
     */
    override fun fromJson(reader: JsonReader): LoginLoginResponse {
        // The reader, the adapter, its class and a fixed id are passed to PatchProxy before any
        // token is consumed.
        val patchResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, LoginLoginResponseJsonAdapter::class.java, 52860)
        // When the proxy reports the call as supported, its result is returned as the parsed
        // object and none of the parsing below runs.
        if (patchResult.isSupported) {
            return patchResult.result as LoginLoginResponse
        }
        // The opening brace must be consumed before the key loop. If the next token is not an
        // object, the reader throws here.
        reader.beginObject()
        // Each read field clears its bit, so the constructor applies defaults only to absent fields.
        var mask0 = -1
        // Tracks indices 32 to 43, with index minus 32 as the bit, because one Int holds only 32
        // flags. Bits 12 to 31 are never cleared. Example: reading only onboarding_pages (index
        // 35) clears bit 3 and leaves mask1 at -9.
        var mask1 = -1
        // Every local starts as null. An absent key therefore passes null here, with its mask bit
        // still set, so the constructor applies the default.
        var bannerImage: String? = null
        var blocked: Boolean? = null
        var collected: Int? = null
        var desc: String? = null
        var fans: Int? = null
        var follows: Int? = null
        var gender: Int? = null
        var imageb: String? = null
        var images: String? = null
        var liked: Int? = null
        var location: String? = null
        var ndiscovery: Int? = null
        var needShowTagGuide: Boolean? = null
        var needVerifyId: Boolean? = null
        var nickname: String? = null
        var officialRecommendInfo: String? = null
        var recommendInfo: String? = null
        var redId: String? = null
        var redIdCanEdit: Boolean? = null
        var redOfficialVerified: Boolean? = null
        var redOfficialVerifyType: Int? = null
        var showRedOfficialVerifyIcon: Boolean? = null
        var registerTime: String? = null
        var appFirstTime: String? = null
        var score: Int? = null
        var session: String? = null
        var secureSession: String? = null
        var devicePassword: String? = null
        var shareLink: String? = null
        var type: String? = null
        var userExists: Boolean? = null
        var userToken: String? = null
        var userid: String? = null
        var level: LoginLevel? = null
        var bindPhone: Boolean? = null
        var onboardingPages: Array<Int>? = null
        var birthday: String? = null
        var rearInterest: Boolean? = null
        var onboardingStyle: String? = null
        var onboardingFlowType: Int? = null
        var phoneNumber: String? = null
        var v8Exp: SyscorePlatformFeatureFlagMap? = null
        var video2tabExp: Int? = null
        var shopAs3tab: Int? = null
        // Loops over keys in whatever order the JSON gives them. If a key repeats, its later value
        // overwrites the earlier one, and its bit is already clear.
        while (reader.hasNext()) {
            // selectName compares the next key with the options table and returns its index, or -1
            // when the key is not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    bannerImage = nullableStringAdapter.fromJson(reader)
                    // A JSON null clears the bit too. For example, "banner_image": null sends null
                    // to the constructor in place of its default value. Reading only "blocked" and
                    // "fans" gives -1 with bits 1 and 4 cleared, which is -19.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    blocked = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    collected = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    desc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    fans = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    follows = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    gender = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    imageb = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    images = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    liked = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    location = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    ndiscovery = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    needShowTagGuide = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    needVerifyId = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    officialRecommendInfo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    recommendInfo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    redId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    redIdCanEdit = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    redOfficialVerified = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    redOfficialVerifyType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    showRedOfficialVerifyIcon = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                22 -> {
                    registerTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 22).inv()
                }
                23 -> {
                    appFirstTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 23).inv()
                }
                24 -> {
                    score = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 24).inv()
                }
                25 -> {
                    session = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 25).inv()
                }
                26 -> {
                    secureSession = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 26).inv()
                }
                27 -> {
                    devicePassword = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 27).inv()
                }
                28 -> {
                    shareLink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 28).inv()
                }
                29 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 29).inv()
                }
                30 -> {
                    userExists = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 30).inv()
                }
                31 -> {
                    userToken = nullableStringAdapter.fromJson(reader)
                    // Index 31 uses the sign bit. (1 shl 31) is Int.MIN_VALUE and its inverse is
                    // Int.MAX_VALUE, so reading user_token alone turns mask0 from -1 into
                    // 2147483647.
                    mask0 = mask0 and (1 shl 31).inv()
                }
                32 -> {
                    userid = nullableStringAdapter.fromJson(reader)
                    // From here on, options index 32 maps to mask1 bit 0, and each later index
                    // maps to its index minus 32.
                    mask1 = mask1 and (1 shl 0).inv()
                }
                33 -> {
                    level = nullableLoginLevelAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 1).inv()
                }
                34 -> {
                    bindPhone = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 2).inv()
                }
                35 -> {
                    onboardingPages = nullableArrayOfIntAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 3).inv()
                }
                36 -> {
                    birthday = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 4).inv()
                }
                37 -> {
                    rearInterest = nullableBooleanAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 5).inv()
                }
                38 -> {
                    onboardingStyle = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 6).inv()
                }
                39 -> {
                    onboardingFlowType = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 7).inv()
                }
                40 -> {
                    phoneNumber = nullableStringAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 8).inv()
                }
                41 -> {
                    v8Exp = nullableSyscorePlatformFeatureFlagMapAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 9).inv()
                }
                42 -> {
                    video2tabExp = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 10).inv()
                }
                43 -> {
                    shopAs3tab = nullableIntAdapter.fromJson(reader)
                    mask1 = mask1 and (1 shl 11).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched key unread, so skipName must run first.
                    // skipValue then discards the whole value, including any nested object or
                    // array, which keeps the loop aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace. Leaving it unread would leave the reader positioned inside
        // this object for whoever reads next.
        reader.endObject()
        // The synthetic defaults constructor takes the two masks and a marker after the fields.
        val localConstructor: Constructor<LoginLoginResponse> = this.constructorRef
            ?: LoginLoginResponse::class.java.getDeclaredConstructor(
                String::class.java,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                Boolean::class.javaObjectType,
                Int::class.javaObjectType,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                String::class.java,
                LoginLevel::class.java,
                Boolean::class.javaObjectType,
                Array<Int>::class.java,
                String::class.java,
                Boolean::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                SyscorePlatformFeatureFlagMap::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The 44 values go in the same order as the options table, followed by both masks and a
        // null marker. The order and types must match the getDeclaredConstructor list above. If
        // LoginLoginResponse's parameters change, the lookup throws NoSuchMethodException on the
        // first parse.
        return localConstructor.newInstance(
            bannerImage,
            blocked,
            collected,
            desc,
            fans,
            follows,
            gender,
            imageb,
            images,
            liked,
            location,
            ndiscovery,
            needShowTagGuide,
            needVerifyId,
            nickname,
            officialRecommendInfo,
            recommendInfo,
            redId,
            redIdCanEdit,
            redOfficialVerified,
            redOfficialVerifyType,
            showRedOfficialVerifyIcon,
            registerTime,
            appFirstTime,
            score,
            session,
            secureSession,
            devicePassword,
            shareLink,
            type,
            userExists,
            userToken,
            userid,
            level,
            bindPhone,
            onboardingPages,
            birthday,
            rearInterest,
            onboardingStyle,
            onboardingFlowType,
            phoneNumber,
            v8Exp,
            video2tabExp,
            shopAs3tab,
            mask0,
            mask1,
            null
        )
    }

    /**
     * Writes one LoginLoginResponse as a JSON object containing every property, whether or not it
     * is null.
     */
    override fun toJson(writer: JsonWriter, value: LoginLoginResponse?) {
        // When the proxy reports it handled the call, nothing is written here.
        if (PatchProxy.proxyVoid2Para(writer, value, this, LoginLoginResponseJsonAdapter::class.java, 52866)) {
            return
        }
        // This adapter has no JSON form for a null object. Callers that may pass null need the
        // nullSafe wrapper that the message names.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each name is written just before its value's adapter runs, and the names must equal the
        // keys in the options table so that the output reads back through fromJson.
        writer.beginObject()
        writer.name("banner_image")
        nullableStringAdapter.toJson(writer, value.bannerImage)
        writer.name("blocked")
        nullableBooleanAdapter.toJson(writer, value.blocked)
        writer.name("collected")
        nullableIntAdapter.toJson(writer, value.collected)
        writer.name("desc")
        nullableStringAdapter.toJson(writer, value.desc)
        writer.name("fans")
        nullableIntAdapter.toJson(writer, value.fans)
        writer.name("follows")
        nullableIntAdapter.toJson(writer, value.follows)
        writer.name("gender")
        nullableIntAdapter.toJson(writer, value.gender)
        writer.name("imageb")
        nullableStringAdapter.toJson(writer, value.imageb)
        writer.name("images")
        nullableStringAdapter.toJson(writer, value.images)
        writer.name("liked")
        nullableIntAdapter.toJson(writer, value.liked)
        writer.name("location")
        nullableStringAdapter.toJson(writer, value.location)
        writer.name("ndiscovery")
        nullableIntAdapter.toJson(writer, value.ndiscovery)
        writer.name("need_show_tag_guide")
        nullableBooleanAdapter.toJson(writer, value.needShowTagGuide)
        writer.name("need_verify_id")
        nullableBooleanAdapter.toJson(writer, value.needVerifyId)
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value.nickname)
        writer.name("official_recommend_info")
        nullableStringAdapter.toJson(writer, value.officialRecommendInfo)
        writer.name("recommend_info")
        nullableStringAdapter.toJson(writer, value.recommendInfo)
        writer.name("red_id")
        nullableStringAdapter.toJson(writer, value.redId)
        writer.name("red_id_can_edit")
        nullableBooleanAdapter.toJson(writer, value.redIdCanEdit)
        writer.name("red_official_verified")
        nullableBooleanAdapter.toJson(writer, value.redOfficialVerified)
        writer.name("red_official_verify_type")
        nullableIntAdapter.toJson(writer, value.redOfficialVerifyType)
        writer.name("show_red_official_verify_icon")
        nullableBooleanAdapter.toJson(writer, value.showRedOfficialVerifyIcon)
        writer.name("register_time")
        nullableStringAdapter.toJson(writer, value.registerTime)
        writer.name("app_first_time")
        nullableStringAdapter.toJson(writer,value.appFirstTime)
        writer.name("score")
        nullableIntAdapter.toJson(writer, value.score)
        writer.name("session")
        nullableStringAdapter.toJson(writer, value.session)
        writer.name("secure_session")
        nullableStringAdapter.toJson(writer, value.secureSession)
        writer.name("device_password")
        nullableStringAdapter.toJson(writer, value.devicePassword)
        // Uses the same camel-case key as the options table, unlike the snake-case keys around it.
        writer.name("shareLink")
        nullableStringAdapter.toJson(writer, value.shareLink)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("user_exists")
        nullableBooleanAdapter.toJson(writer, value.userExists)
        writer.name("user_token")
        nullableStringAdapter.toJson(writer,value.userToken)
        writer.name("userid")
        nullableStringAdapter.toJson(writer,value.userid)
        writer.name("level")
        nullableLoginLevelAdapter.toJson(writer,value.level)
        writer.name("bind_phone")
        nullableBooleanAdapter.toJson(writer, value.bindPhone)
        writer.name("onboarding_pages")
        nullableArrayOfIntAdapter.toJson(writer,value.onboardingPages)
        writer.name("birthday")
        nullableStringAdapter.toJson(writer,value.birthday)
        writer.name("rear_interest")
        nullableBooleanAdapter.toJson(writer, value.rearInterest)
        writer.name("onboarding_style")
        nullableStringAdapter.toJson(writer,value.onboardingStyle)
        writer.name("onboarding_flow_type")
        nullableIntAdapter.toJson(writer, value.onboardingFlowType)
        writer.name("phone_number")
        nullableStringAdapter.toJson(writer,value.phoneNumber)
        writer.name("v8_exp")
        nullableSyscorePlatformFeatureFlagMapAdapter.toJson(writer, value.v8Exp)
        writer.name("video_2tab_exp")
        nullableIntAdapter.toJson(writer, value.video2tabExp)
        writer.name("shop_as_3tab")
        nullableIntAdapter.toJson(writer, value.shopAs3tab)
        // Closes the object opened by beginObject. Every name written above has had its value
        // written before this point.
        writer.endObject()
    }
}
