/*
 * Request body that names a single topic by its topic_id.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestTopicBean(
    @SerializedName("topic_id")
    val topicId: String
)
