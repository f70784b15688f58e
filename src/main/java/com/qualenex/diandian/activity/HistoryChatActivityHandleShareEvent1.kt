/*
 * Receives the generated share picture for a chat menu share event and opens the content share
 * screen with it. When either the picture or the event's content is missing, it shows a failure
 * toast and stops there, so openContentShare only ever gets non-null content.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.event.ChatMenuItemClickEvent
import com.qualenex.diandian.utils.ChatUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast


/**
 * chatId and msgId go unchanged to the content share, along with the activity's page source.
 */
class HistoryChatActivityHandleShareEvent1(val event: ChatMenuItemClickEvent, val activity: HistoryChatActivity, val chatId: String, val msgId: String) : Function1<SharePictureBean?, Unit> {

    override fun invoke(p1: SharePictureBean?) {
        shareWithPicture(p1)
    }


    /**
     * 接收海报数据
     * 打开内容分享
     */
    fun shareWithPicture(shareLocalPictureBean: SharePictureBean?) {
        // A handled PatchProxy call skips both the toast and the share.
        if (PatchProxy.proxyVoid1Para(shareLocalPictureBean, this, HistoryChatActivityHandleShareEvent1::class.java, 90658)) {
            return
        }
        // The !! on event.content below relies on this null check having passed.
        if (shareLocalPictureBean == null || event.content == null) {
            XHSToast.show("分享失败")
            return
        } else {
            ChatUtils.openContentShare(
                activity,
                event.content!!,
                shareLocalPictureBean,
                chatId,
                msgId,
                HistoryChatActivity.getPageSource(activity)
            )
        }
    }
}
