/*
 * Wraps the welcome_message JSON array as a list of WelcomeMessage items.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class TopicResponseBean(
        @SerializedName("welcome_message")
        val welcomeMessage: List<WelcomeMessage>
)
