/*
 * Gson wrapper that reads the validity_durations JSON array into a list of ValidityDuration
 * entries.
 */
package com.lorvodex.devicekit.model

import com.google.gson.annotations.SerializedName

data class ValidityDurationInfos(
        @SerializedName("validity_durations")
        val validityDurations: List<ValidityDuration>
)
