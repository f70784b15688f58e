/*
 * Carries one share request's content and display options as a Parcelable value; every property
 * has a default, so it can be built with no arguments.
 */
package com.lorvodex.entities.share.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from the constructor properties, so showToast and
 * businessName, the two mutable ones, travel with their current values.
 */
@Parcelize
data class DianDianShareBean(
    val messageId: String = "",
    val imageUrl: String = "",
    val title: String = "",
    val description: String = "",
    val webUrl: String = "",
    var showToast: Boolean = false,
    var businessName: String = "",
    val shareType: Int = 1,
    val showTopShareList: Boolean = true, //是否展示上面的分享渠道列表
    val showOperateList: Boolean = true //是否展示下面的操作列表
):Parcelable
