/*
 * Holds the data for a share: link, title, image, text, fan total and an inner link, plus flags, a
 * description and a list of entry actions. The private fields are read from snake_case JSON keys
 * through Gson. Because every constructor parameter has a default, Kotlin also generates a
 * no-argument constructor, so keys missing from the JSON keep these defaults. Both this class and
 * Operate are Parcelable through Parcelize.
 */
package com.qualenex.diandian.nordador.entry

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
class ShareInfoDetail(
    var link: String = "",
    var title: String = "",
    var image: String = "",
    var content: String = "",
    var fansTotal: String = "",
    var innerLink: String = "",
    @SerializedName("block_private_msg")
    private var blockPrivateMsg: Boolean = false,
    @SerializedName("show_wechat_tag")
    private var showWechatTag: Boolean = false,
    @SerializedName("function_entries")
    private var functionEntries: List<Operate> = ArrayList(),
    @SerializedName("guide_audited")
    private var guideAudited: Boolean = false,
    @SerializedName("wechat_share_desc")
    private var wechatShareDesc: String = "") : Parcelable {

    companion object

    @Parcelize
    class Operate(var type: String = "",
                  var link: String = "",
                  var labelImageUrl: String = "",
                  var tag: String = "",
                  var options: List<String> = ArrayList(),
                  var enabled: Boolean = false,
                  var disableToast: String = ""): Parcelable{
        /**
         * Prints only type, link, tag and options; labelImageUrl, enabled and disableToast are
         * left out.
         */
        override fun toString(): String {
            return "{type=$type, link=$link,tag=$tag,options=$options}"
        }
    }

}
