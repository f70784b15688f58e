/*
 * Gson model holding the welcome topics and the URL read from "img_input_guide_url".
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class WelcomeConfig(
    @SerializedName("topics") val topics: List<TopicBean>,
    @SerializedName("img_input_guide_url") val imageInputGuideBg: String,
)
