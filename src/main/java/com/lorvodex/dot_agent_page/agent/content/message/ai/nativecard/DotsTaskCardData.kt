/*
 * Gson model for a task card with id, title, preview and deeplink; scene_id defaults to
 * default_scene.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai.nativecard

import com.google.gson.annotations.SerializedName

data class DotsTaskCardData(
    @SerializedName("task_id") val taskId: String = "",
    @SerializedName("scene_id") val sceneId: String = "default_scene",
    @SerializedName("title") val title: String = "",
    @SerializedName("preview") val preview: String = "",
    @SerializedName("deeplink") val deeplink: String = "",
)
