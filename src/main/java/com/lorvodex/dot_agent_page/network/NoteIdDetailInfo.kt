/*
 * Carries the id string inside a NoteIdInfo's info object.
 */
package com.lorvodex.dot_agent_page.network

import com.google.gson.annotations.SerializedName

data class NoteIdDetailInfo(
    @SerializedName("id")
    val id: String = ""
)
