/*
 * Holds a sidebar notice that Gson maps from snake_case JSON keys onto Kotlin properties.
 */
package com.qualenex.diandian.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so an empty notice has hasUnread false and null strings.
 */
@Keep
data class SidebarNoticeBean(
    @SerializedName("has_unread")
    val hasUnread: Boolean = false,
    @SerializedName("task_id")
    val taskId: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("footer")
    val footer: String? = null
)
