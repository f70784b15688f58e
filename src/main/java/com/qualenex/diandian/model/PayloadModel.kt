/*
 * Builds the request body for a query, where only the query text is required and the other fields
 * fall back to account or constant values.
 */
package com.qualenex.diandian.model

import com.google.gson.annotations.SerializedName
import com.qualenex.common.account.AccountManager
import com.qualenex.common.constant.NetworkConstant
import com.qualenex.diandian.constant.Constants

/**
 * Kotlin evaluates the default arguments on each construction, so userId and accessToken hold
 * whatever AccountManager returns at that moment, while metaInfo and files stay null unless set.
 */
data class PayloadModel(
    @SerializedName("query")
    val query: String,

    @SerializedName("userId")
    val userId: String = AccountManager.getUserId(),

    @SerializedName("conversationId")
    val conversationId: String = Constants.channelCode,

    @SerializedName("accessToken")
    val accessToken: String = AccountManager.getUserToken(),

    @SerializedName("pipelineNumberId")
    val pipelineNumberId: Int = NetworkConstant.pipelineNumberId,

    @SerializedName("context")
    val context: PayloadContextModel = PayloadContextModel(),

    @SerializedName("metaInfo")
    var metaInfo: PayloadMetaInfoModel? = null,

    @SerializedName("files")
    var files: List<PayloadFilesModel>? = null,
)
