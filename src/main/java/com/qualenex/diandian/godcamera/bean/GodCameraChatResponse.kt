/*
 * Wraps the ChatInfo under the chat key, which stays null if absent.
 */
package com.qualenex.diandian.godcamera.bean

import com.google.gson.annotations.SerializedName

data class GodCameraChatResponse(
    @SerializedName("chat")
    val chat: ChatInfo? = null
)
