/*
 * Holds the result of a user activate or login call as Moshi decodes it from JSON. Each property
 * maps to one snake_case JSON key through @Json, and every property is nullable.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so a key absent from the JSON leaves that property null.
 * generateAdapter = true has Moshi use the class named LoginUserActivateResponseJsonAdapter
 * instead of reflection.
 */
@JsonClass(generateAdapter = true)
data class LoginUserActivateResponse(
    @Json(name = "session") val session: String? = null,
    @Json(name = "secure_session") val secureSession: String? = null,
    @Json(name = "userid") val userid: String? = null,
    @Json(name = "user_token") val userToken: String? = null,
    @Json(name = "need_show_tag_guide") val needShowTagGuide: Boolean? = null,
    @Json(name = "register_time") val registerTime: String? = null,
    @Json(name = "app_first_time") val appFirstTime: String? = null,
    @Json(name = "last_login_type") val lastLoginType: String? = null,
    @Json(name = "last_login_user") val lastLoginUser: LoginLastLoginUser? = null,
    @Json(name = "after_register") val afterRegister: Boolean? = null,
    @Json(name = "onboarding_flow") val onboardingFlow: Array<Int?>? = null,
    @Json(name = "after_register_strategy") val afterRegisterStrategy: Int? = null
)
