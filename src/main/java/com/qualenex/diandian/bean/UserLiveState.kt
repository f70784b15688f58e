/*
 * Holds one user's live-streaming status as parsed from JSON by Gson, with snake_case keys mapped
 * to properties. It is Parcelable, so it can be passed between Android components.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Every property has a default, so a missing key leaves the not-live state with empty strings and
 * false flags. index has no SerializedName, so Gson matches it to a key named index.
 */
@Parcelize
data class UserLiveState(
    @SerializedName("user_id")
    var userId : String = "",

    @SerializedName("live_status")
    var liveState : Int = LiveState.NOT_LIVE.value,
    
    @SerializedName("show_light")
    var isShowLight : Boolean = false,

    @SerializedName("should_light_off")
    var shouldLightOff : Boolean = false,

    @SerializedName("live_link")
    var liveLink  : String = "",

    @SerializedName("room_id")
    var roomId : String = "",

    @SerializedName("has_red_packet")
    var hasRedPacket : Boolean = false,

    @SerializedName("has_goods")
    var hasGoods : Boolean = false,

    @SerializedName("has_draw")
    var hasDraw : Boolean = false,

    var index:Int = 0,

    @SerializedName("anchor_id")
    var anchorId: String = "",

    @SerializedName("room_extra_info")
    var roomExtraInfo : String = ""
) : Parcelable
