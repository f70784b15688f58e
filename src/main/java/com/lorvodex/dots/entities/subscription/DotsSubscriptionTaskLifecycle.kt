/*
 * Lists the lifecycle values of a subscription task; Gson uses the exact names, while fromValue
 * accepts any casing.
 */
package com.lorvodex.dots.entities.subscription

import com.google.gson.annotations.SerializedName

/**
 * 任务生命周期。
 */
enum class DotsSubscriptionTaskLifecycle(val value: String) {
    @SerializedName("CONTINUOUS")
    CONTINUOUS("CONTINUOUS"),

    @SerializedName("ONE_SHOT")
    ONE_SHOT("ONE_SHOT");

    companion object {
        /**
         * Returns null for null or unmatched input; for example, "one_shot" gives ONE_SHOT.
         */
        fun fromValue(value: String?): DotsSubscriptionTaskLifecycle? {
            return entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
        }
    }
}
