/*
 * One Gson-parsed page of history messages, with the has_more flag returned alongside them.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class HistoryBean(
    @SerializedName("has_more") val hasMore: Boolean,
    @SerializedName("messages") val messages: List<HistoryMessage>
)
