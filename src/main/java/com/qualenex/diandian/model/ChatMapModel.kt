/*
 * Models a map-card chat message that holds the message's raw JSON. Building its link first stores
 * that JSON in the default key-value store under a key derived from msgId and id. The key then
 * goes into the link as the set_diandian_map_key query parameter.
 */
package com.qualenex.diandian.model

import android.content.res.Resources
import android.net.Uri
import android.util.TypedValue
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.utils.ChatCache
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV

data class ChatMapModel(

    override var msgId: String,
    val rnLink: String,
    val rawJson: String,
    val id: String? = null,
    val travelId: String = "",
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        28f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var seqId: Int? = null
) : ChatMultipleSelect, ChatMessageMargin, MessageInterface {
    /**
     * Computed once at construction, so later reassigning msgId does not change it. A null id
     * contributes 0 to the key.
     */
    val dianDianChatMapKey = "diadian_chat_map_v2_${Math.abs(msgId.hashCode())}_${id?.hashCode() ?: 0}"

    // Stores rawJson under the map key unless a value is already there.
    private fun writeValueToKV() {
        // The first write wins: an existing value is kept even if this rawJson differs.
        if (XhsKV.getDefaultKV().contains(dianDianChatMapKey)) {
            XHSLog.infoAppLog(
                "ChatMapModel",
                "writeValueToKV key=$dianDianChatMapKey, rawJson=${XhsKV.getDefaultKV().getString(dianDianChatMapKey,"")}",
            )
            return
        }
        XhsKV.getDefaultKV().putString(dianDianChatMapKey, rawJson)
        XHSLog.infoAppLog(
            "ChatMapModel",
            "writeValueToKV key=$dianDianChatMapKey, rawJson=${XhsKV.getDefaultKV().getString(dianDianChatMapKey,"")}",
        )
    }

    fun getLinkUrl(): String {
        // A non-empty travelId selects the travel-map route carrying that id. The default empty
        // string selects the generic card route.
        val link = if (travelId.isNotEmpty()) {
            "xhsdiscover://rn/sns-map-lite/travel-map?id=$travelId"
        } else {
            "xhsdiscover://rn/sns-map-lite/diandian-map-card"
        }
        val builder = Uri.parse(link).buildUpon()
        // Called on every link build, but only the first call stores anything.
        writeValueToKV()

        builder.appendQueryParameter("set_diandian_map_key", dianDianChatMapKey)
        return builder.build().toString()
    }

    fun getUniqueKey(): String {
        // A null id appears as the text "null".
        return "$msgId-$id-$rnLink"
    }

    fun trackClick(sessionType: String) {
        // The chat id is read from ChatCache when the click is tracked, not when the model is
        // created.
        UBATrackerUtils.trackMapClick(msgId, ChatCache.instance.getActiveChatId(), sessionType)
    }
}
