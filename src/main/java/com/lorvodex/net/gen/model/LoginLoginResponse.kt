package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 登录
 */
@JsonClass(generateAdapter = true)
data class LoginLoginResponse (
    @Json(name = "banner_image")
    val bannerImage: kotlin.String? = null,
    @Json(name = "blocked")
    val blocked: kotlin.Boolean? = null,
    @Json(name = "collected")
    val collected: kotlin.Int? = null,
    @Json(name = "desc")
    val desc: kotlin.String? = null,
    @Json(name = "fans")
    val fans: kotlin.Int? = null,
    @Json(name = "follows")
    val follows: kotlin.Int? = null,
    @Json(name = "gender")
    val gender: kotlin.Int? = null,
    @Json(name = "imageb")
    val imageb: kotlin.String? = null,
    @Json(name = "images")
    val images: kotlin.String? = null,
    @Json(name = "liked")
    val liked: kotlin.Int? = null,
    @Json(name = "location")
    val location: kotlin.String? = null,
    @Json(name = "ndiscovery")
    val ndiscovery: kotlin.Int? = null,
    @Json(name = "need_show_tag_guide")
    val needShowTagGuide: kotlin.Boolean? = null,
    @Json(name = "need_verify_id")
    val needVerifyId: kotlin.Boolean? = null,
    @Json(name = "nickname")
    val nickname: kotlin.String? = null,
    @Json(name = "official_recommend_info")
    val officialRecommendInfo: kotlin.String? = null,
    @Json(name = "recommend_info")
    val recommendInfo: kotlin.String? = null,
    @Json(name = "red_id")
    val redId: kotlin.String? = null,
    @Json(name = "red_id_can_edit")
    val redIdCanEdit: kotlin.Boolean? = null,
    @Json(name = "red_official_verified")
    val redOfficialVerified: kotlin.Boolean? = null,
    @Json(name = "red_official_verify_type")
    val redOfficialVerifyType: kotlin.Int? = null,
    @Json(name = "show_red_official_verify_icon")
    val showRedOfficialVerifyIcon: kotlin.Boolean? = null,
    @Json(name = "register_time")
    val registerTime: kotlin.String? = null,
    @Json(name = "app_first_time")
    val appFirstTime: kotlin.String? = null,
    @Json(name = "score")
    val score: kotlin.Int? = null,
    @Json(name = "session")
    val session: kotlin.String? = null,
    @Json(name = "secure_session")
    val secureSession: kotlin.String? = null,
    @Json(name = "device_password")
    val devicePassword: kotlin.String? = null,
    @Json(name = "shareLink")
    val shareLink: kotlin.String? = null,
    @Json(name = "type")
    val type: kotlin.String? = null,
    @Json(name = "user_exists")
    val userExists: kotlin.Boolean? = null,
    @Json(name = "user_token")
    val userToken: kotlin.String? = null,
    @Json(name = "userid")
    val userid: kotlin.String? = null,
    @Json(name = "level")
    val level: LoginLevel? = null,
    @Json(name = "bind_phone")
    val bindPhone: kotlin.Boolean? = null,
    @Json(name = "onboarding_pages")
    val onboardingPages: kotlin.Array<kotlin.Int>? = null,
    @Json(name = "birthday")
    val birthday: kotlin.String? = null,
    @Json(name = "rear_interest")
    val rearInterest: kotlin.Boolean? = null,
    @Json(name = "onboarding_style")
    val onboardingStyle: kotlin.String? = null,
    @Json(name = "onboarding_flow_type")
    val onboardingFlowType: kotlin.Int? = null,
    @Json(name = "phone_number")
    val phoneNumber: kotlin.String? = null,
    @Json(name = "v8_exp")
    val v8Exp: SyscorePlatformFeatureFlagMap? = null,
    @Json(name = "video_2tab_exp")
    val video2tabExp: kotlin.Int? = null,
    @Json(name = "shop_as_3tab")
    val shopAs3tab: kotlin.Int? = null
)
