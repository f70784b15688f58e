/*
 * Receives the prepared share picture. If both it and the menu event's content are present, it
 * calls MainActivity2.sharePicture with the stored page name and share channel. Otherwise it shows
 * the share_failed toast.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.R
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.event.ChatMenuItemClickEvent
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast

class SharePictureCallback(
    private val event: ChatMenuItemClickEvent,
    private val activity: MainActivity2,
    private val pageName: String,
    private val shareChannel: String
) : (SharePictureBean?) -> Unit {
    override fun invoke(bean: SharePictureBean?) {
        onSharePictureReady(bean)
    }

    fun onSharePictureReady(bean: SharePictureBean?) {
        if (PatchProxy.proxyVoid1Para(bean, this, SharePictureCallback::class.java, 91343)) {
            return
        }
        // Copying content to a local lets the null check smart-cast it for the sharePicture call.
        val content = event.content
        if (bean != null && content != null) {
            activity.sharePicture(
                content = content,
                bean = bean,
                pageName = pageName,
                shareChannel = shareChannel
            )
        } else {
            XHSToast.i(activity.getString(R.string.share_failed))
        }
    }
}
