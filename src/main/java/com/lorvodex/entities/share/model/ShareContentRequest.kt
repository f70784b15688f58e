/*
 * Carries the Gson-serialized request for share content. The required business name, sub-business
 * scene and share id select the material, and optional object id, placeholder values, channel,
 * type and extra info refine it.
 */
package com.lorvodex.entities.share.model

import com.google.gson.annotations.SerializedName

data class ShareContentRequest(
    /** 业务名称 */
    @SerializedName("businessName")
    val businessName: String,
    /** 子业务-场景 */
    @SerializedName("subBusiness")
    val subBusiness: String,
    /** 对应business类型的物料分享id */
    @SerializedName("shareId")
    val shareId: String,
    /** 对应business类型的分享对象id */
    @SerializedName("shareObjectId")
    val shareObjectId: String? = null,
    /** placeholder替换数据 */
    @SerializedName("placeholders")
    val placeholders: Map<String, String>? = null,
    @SerializedName("shareChannel")
    val shareChannel: String? = null,
    @SerializedName("shareType")
    val shareType: String? = null,
    @SerializedName("extraInfo")
    val extraInfo: ShareContentExtraInfo? = null,
)
