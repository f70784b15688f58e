/*
 * Holds one Gson-parsed page of topics, with the cursor from next_cursor for the next request and
 * whether more pages follow.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.model.Topic

data class TopicListBean(
        @SerializedName("topics")
        val topics: List<Topic>,
        @SerializedName("next_cursor")
        val cursor: String,
        @SerializedName("has_more")
        val hasMore: Boolean = false
)
