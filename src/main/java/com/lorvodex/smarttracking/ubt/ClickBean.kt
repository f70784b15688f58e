/*
 * Holds the data of one click event on a page and turns it into a compact JSON record.
 * PageBean.addClick attaches it to the newest PV, and PageBean.getLastPvJsonPair reads it back
 * through toJsonObject when a path is described.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.core.TrackerAPIType
import com.lorvodex.smarttracking.pass.stid.StidData
import com.lorvodex.smarttracking.pass.urt.bean.UrtNode
import com.lorvodex.utils.core.StringUtils
import org.json.JSONObject
import red.data.platform.tracker.TrackerModel

class ClickBean(
        val pointId: Int,
        val pointKey: String,
        val channelTabId: String,
        val referFields: String,
        val containerHash:Int,
        val pageId: String,
        val pageInstanceItem: TrackerModel.PageInstance?,
        var trackType: TrackerAPIType,
        var action: String?,
        var urtItemData: UrtNode?,
        var stidData: StidData?) {
    /**
     * Not part of equals, hashCode or toString, so changing it never affects how two clicks
     * compare.
     */
    var extra: String? = ""
    /**
     * Holds the JSON from the first toJsonObject call and is never cleared, so later changes to
     * trackType or the other vars do not show in the output.
     */
    private var cachedJson: JSONObject? = null

    fun toJsonObject(): JSONObject {
        cachedJson?.let {
            return it
        }

        val json = JSONObject()
        json.put("t", "G")
        // IDs above 20000 are written as a number under "p"; anything else, for example pointId
        // 20000 or 0, writes the string pointKey under "k" instead, so exactly one of the two keys
        // is present.
        if(pointId > 20000){
            json.put("p", pointId)
        }else{
            json.put("k", pointKey)
        }
        if (!StringUtils.isEmpty(channelTabId)) {
            json.put("c", channelTabId)
        }
        if (!StringUtils.isEmpty(referFields)) {
            json.put("r", referFields)
        }
        // Only the TRACK API type adds "m" set to 1; other types leave the key out.
        if (trackType == TrackerAPIType.TRACK) {
            json.put("m", 1)
        }

        cachedJson = json
        return json
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClickBean) return false

        if (pointId != other.pointId) return false
        if (pointKey != other.pointKey) return false
        if (channelTabId != other.channelTabId) return false
        if (referFields != other.referFields) return false
        if (containerHash != other.containerHash) return false
        if (pageId != other.pageId) return false
        // Page instance and track type compare by reference, not by value.
        if (pageInstanceItem !== other.pageInstanceItem) return false
        if (trackType !== other.trackType) return false
        if (action != other.action) return false
        if (urtItemData != other.urtItemData) return false
        if (stidData != other.stidData) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same fields as equals with the usual 31 multiplier; pageInstanceItem uses
        // Kotlin's nullable hashCode, which gives 0 for null.
        var result = pointId
        result = 31 * result + pointKey.hashCode()
        result = 31 * result + channelTabId.hashCode()
        result = 31 * result + referFields.hashCode()
        result = 31 * result + containerHash.hashCode()
        result = 31 * result + pageId.hashCode()
        result = 31 * result + (pageInstanceItem.hashCode())
        result = 31 * result + trackType.hashCode()
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + ( urtItemData?.hashCode() ?: 0)
        result = 31 * result + ( stidData?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ClickBean(pointId=$pointId, pointKey=$pointKey, channelTabId=$channelTabId, referFields=$referFields, containerHash=$containerHash, pageId=$pageId, pageInstanceItem=$pageInstanceItem, trackType=$trackType, action=$action, urtItemData=$urtItemData, stidData=$stidData)"
    }

}
