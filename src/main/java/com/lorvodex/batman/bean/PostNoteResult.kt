/*
 * Response for a posted note. Gson maps the snake_case keys onto these fields, and id returns
 * data.id whenever its own value is null or empty.
 */
package com.lorvodex.batman.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class PostNoteResult(val result: Int = 0) {

    var data: IdBean = IdBean()

    @SerializedName("share_link")
    var shareLink: String = ""

    var id: String = ""
        get() {
            // For example, an empty id with a data.id of "9" reads as "9".
            if (TextUtils.isEmpty(field)) {
                return data.id
            }
            return field
        }

    class IdBean {
        var id: String = ""

        @SerializedName("fstatus")
        var fstatus: String = ""

        @SerializedName("red_packet_url")
        var redPacketUrl: String = ""

        @SerializedName("has_red_packet")
        var hasRedPacket: Boolean = false

        @SerializedName("template_id")
        var templateId: Int = 0
    }
}
