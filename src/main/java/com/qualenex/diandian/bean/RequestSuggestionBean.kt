/*
 * Gson-mapped request body holding a suggestion query (empty by default), an optional seqId and a
 * required MetaInfo.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class RequestSuggestionBean(
    @SerializedName("query")
    val query: String = "",

    @SerializedName("seq_id")
    val seqId: Int? = null,

    @SerializedName("metaInfo")
    val metaInfo: MetaInfo
)
