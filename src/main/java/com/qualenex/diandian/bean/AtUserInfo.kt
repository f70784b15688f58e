/*
 * Holds a mentioned user's nickname, id, position, agent flag and deeplink, and exposes the id and
 * nickname through IAtUser. Instances come from Gson via the serialized names, from fromJson on an
 * org.json object, or from a Parcel. Only the nickname and id survive parceling, so position,
 * aiAgent and deeplink return to their defaults after a Parcel round trip.
 */
package com.qualenex.diandian.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.bean.richtag.IAtUser
import org.json.JSONObject

class AtUserInfo(
    @SerializedName("nickname")
    var nickname: String,
    @SerializedName(value = "user_id", alternate = ["userid"])
    var userid: String,
    @SerializedName(value = "position")
    var position: Int = 0,
    @SerializedName(value = "ai_agent")
    var aiAgent: Boolean? = false,
    @SerializedName("deeplink")
    var deeplink: String? = ""
) : IAtUser, Parcelable {

    override val userId: String
        get() = userid

    override val userNickname: String
        get() = nickname

    // 只从 Parcel 读取昵称和用户 id，其余字段取默认值
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    // 只写入昵称和用户 id
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nickname)
        parcel.writeString(userid)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AtUserInfo> {
        fun fromJson(obj: JSONObject): AtUserInfo {
            val nickname = obj.optString("nickname", "")
            val userid = when {
                // When both keys exist, user_id wins over userid. With neither key, the id is an
                // empty string.
                obj.has("user_id") -> obj.optString("user_id", "")
                obj.has("userid") -> obj.optString("userid", "")
                else -> ""
            }
            val position = when {
                obj.has("position") -> obj.optInt("position", 0)
                else -> 0
            }

            val aiAgent = when {
                // A missing or JSON-null ai_agent gives false, so fromJson never produces a null
                // aiAgent even though the field allows null.
                obj.has("ai_agent") && !obj.isNull("ai_agent") -> obj.optBoolean("ai_agent", false)
                else -> false
            }

            val deeplink = when {
                // A JSON-null deeplink is treated like a missing one and becomes an empty string.
                obj.has("deeplink") && !obj.isNull("deeplink") -> obj.optString("deeplink", "")
                else -> ""
            }

            return AtUserInfo(nickname, userid, position, aiAgent, deeplink)
        }

        override fun createFromParcel(parcel: Parcel): AtUserInfo {
            return AtUserInfo(parcel)
        }

        override fun newArray(size: Int): Array<AtUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
