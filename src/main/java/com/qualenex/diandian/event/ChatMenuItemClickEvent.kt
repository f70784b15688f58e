/*
 * Holds a chat menu item click as a Parcelable: title, adapter position, description, and optional
 * message and collection details.
 */
package com.qualenex.diandian.event

import android.os.Parcelable
import androidx.annotation.Keep
import com.lorvodex.robust.PatchProxy
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ChatMenuItemClickEvent(
    // MenuItem title
    val title: String,
    // 当前adapter position
    val adapterPosition: Int,
    // MenuItem描述
    val description: String,
    // 类型
    val type: Int = 0,
    // 内容
    val content: CharSequence? = null,
    // 消息ID
    val msgId: String = "",
    // 是否已收藏
    val isCollected: Boolean? = null,
    // 收藏ID
    val collectId: String? = null
) : Parcelable {
    /**
     * 是否是全选
     */
    fun isFullSelect(): Boolean {
        val patchRedirect = PatchProxy.proxy0Para(this,ChatMenuItemClickEvent::class.java,86989)
        // A supported PatchProxy result is returned instead of the description check.
        if (patchRedirect.isSupported){
            return patchRedirect.result as Boolean
        }
        // Only an exact, case-sensitive match with "full" returns true.
        return description == "full"
    }
}
