/*
 * Holds one source entry of product-detail JSON, read by Gson from camelCase keys; every field is
 * nullable and stays null when its key is absent.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class ProductDetailFrameSource(
    @SerializedName("noteId")
    val noteId: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("rnDeepLink")
    val rnDeepLink: String? = null,
    @SerializedName("url")
    val url: String? = null
)
