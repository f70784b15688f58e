/*
 * Gson model for welcome text, recommended queries and per-key query configs. Every parameter has
 * a default, so Kotlin emits a no-arg constructor, and keys missing from the JSON stay null, 0 or
 * false.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class WelcomeQueryBean(
    @SerializedName("welcome_text")
    val welcomeText: List<String>? = null, // 欢迎词

    @SerializedName("recommend_query")
    val recommendQuery: List<String>? = null, // 推荐query

    @SerializedName("first_recommend_time")
    val firstRecommendTime: Long = 0L, // 首次推荐时间

    @SerializedName("new_user")
    val newUser: Boolean = false, // 是否是新用户

    @SerializedName("use_onboarding_img")
    val useOnboardingImg: Boolean = false, // 是否使用onboarding图片

    @SerializedName("recommend_query_config")
    val recommendQueryConfig: Map<String, RecommendQueryConfig>? = null, // 每个推荐query对应的配置
)
