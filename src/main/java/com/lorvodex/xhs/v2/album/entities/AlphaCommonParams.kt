/*
 * Bundles live-stream host details and cover-edit flags into a Parcelable whose parcel code
 * @Parcelize generates from the constructor properties.
 */
package com.lorvodex.xhs.v2.album.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AlphaCommonParams(
    //主播id
    var emceeId: String = "",
    //直播标题
    var liveTitle: String = "",
    //主播名字
    var anchorName: String = "",
    //主播头像
    var anchorAvatar: String = "",
    var showCoverHit: Boolean = false,
    //保存二次编辑标识
    var hasCoverEdit: Boolean = false
) : Parcelable
