/*
 * Handles a share-panel choice for the selected chat messages by logging tracking events and
 * carrying out the chosen channel. Link, WeChat and Moments finish at once and exit multi-select
 * here. Note and long-image show a loading dialog, start an asynchronous request, and leave
 * dismissing and exiting to HistoryChatActivityHandleShareItemClick11 and 13. Share types with no
 * branch do nothing.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.view.ContentShareBottomView.ShareType
import com.lorvodex.robust.PatchProxy

class HistoryChatActivityHandleShareItemClick1(val messageIds: List<String>, val shareType: ShareType, val activity: HistoryChatActivity, val chatId: String) : (ShareType, ShareUrlBean?) -> Unit {


    override fun invoke(p1: ShareType, p2: ShareUrlBean?) {
        handleShareType(p1, p2)
    }

    // 分享渠道取自构造时传入的 shareType，回调中的类型参数不使用
    fun handleShareType(shareType: ShareType, shareUrlBean: ShareUrlBean?) {
        if (PatchProxy.proxyVoid2Para(shareType, shareUrlBean, this, HistoryChatActivityHandleShareItemClick1::class.java, 91534)) {
            return
        }
        // A null ShareUrlBean ends the call before any tracking or mode change, so multi-select
        // stays active.
        shareUrlBean ?: return
        // Comma-joined ids for the messageId field, e.g. ["a","b"] becomes "a,b".
        val joinedMessageIds = messageIds.joinToString(",")
        when (this.shareType) {
            // Selection is exited before tracking here, but tracking reads the messageIds captured
            // at construction, so the logged ids and count are unaffected.
            ShareType.WECHAT -> {
                HistoryChatActivity.exitMultipleSelectStatic(activity)
                UBATrackerUtils.sharePanelClick("wechat_friend", HistoryChatActivity.consumeShareSourceOf(activity), "chat_page", HistoryChatActivity.msgIdsText(activity, messageIds), messageIds.size, sessionId = "", messageId = joinedMessageIds, title = "", content = "", tag = "")
                UBATrackerUtils.shareWechatClick(HistoryChatActivity.lastMsgIdOf(activity, messageIds), "chat_card", HistoryChatActivity.getPageSource(activity))
            }

            ShareType.GENERATE_LINK -> {
                HistoryChatActivity.exitMultipleSelectStatic(activity)
                UBATrackerUtils.shareLinkClick(HistoryChatActivity.lastMsgIdOf(activity, messageIds), HistoryChatActivity.getPageSource(activity))
                UBATrackerUtils.sharePanelClick("copy_link", HistoryChatActivity.consumeShareSourceOf(activity), "chat_page", HistoryChatActivity.msgIdsText(activity, messageIds), messageIds.size, sessionId = "", messageId = joinedMessageIds, title = "", content = "", tag = "")
            }

            ShareType.WECHAT_MOMENTS -> {
                HistoryChatActivity.exitMultipleSelectStatic(activity)
                UBATrackerUtils.shareMomentClick(HistoryChatActivity.lastMsgIdOf(activity, messageIds), "chat_card", HistoryChatActivity.getPageSource(activity))
                UBATrackerUtils.sharePanelClick("wechat_moments", HistoryChatActivity.consumeShareSourceOf(activity), "chat_page", HistoryChatActivity.msgIdsText(activity, messageIds), messageIds.size, sessionId = "", messageId = joinedMessageIds, title = "", content = "", tag = "")
            }

            ShareType.XHS_NOTE -> {
                // startTime is taken before the request so the callback's shareImageTimeConsuming
                // covers the whole round trip.
                val startTime = System.currentTimeMillis()
                UBATrackerUtils.sharePanelClick("post_note", HistoryChatActivity.consumeShareSourceOf(activity), "chat_page", HistoryChatActivity.msgIdsText(activity, messageIds), messageIds.size, sessionId = "", messageId = joinedMessageIds, title = "", content = "", tag = "")
                activity.showLoadingDialog()
                // Requests note data for the selected ids with type "chatTx". The callback gets
                // the activity, ids and startTime so it can report timing and publish the note.
                HistoryChatActivity.shareViewModelOf(activity).requestXhsNoteData(
                    msgIdList = messageIds,
                    chatId = chatId,
                    type = "chatTx",
                    callBack = HistoryChatActivityHandleShareItemClick11(activity = activity, messageIds = messageIds, startTime = startTime)
                )
            }

            ShareType.GENERATE_IMAGE -> {
                UBATrackerUtils.sharePanelClick("create_long_img", HistoryChatActivity.consumeShareSourceOf(activity), "chat_page", HistoryChatActivity.msgIdsText(activity, messageIds), messageIds.size, sessionId = "", messageId = joinedMessageIds, title = "", content = "", tag = "")
                activity.showLoadingDialog()
                // Unlike the note branch, the timer starts after the panel click and loading
                // dialog, so their cost is left out of the measured time.
                val startTime = System.currentTimeMillis()
                // generateUrlCallBack only records success or failure timing. preloadUrlCallBack
                // opens the preview, and it is the one that dismisses the dialog and exits
                // selection.
                HistoryChatActivity.shareViewModelOf(activity).generateLongImageLocalUrl(
                    context = activity,
                    chatId = chatId,
                    msgIdList = messageIds,
                    generateUrlCallBack = HistoryChatActivityHandleShareItemClick12(messageIds, startTime),
                    preloadUrlCallBack = HistoryChatActivityHandleShareItemClick13(activity, messageIds, chatId)
                )
            }

            else -> {}
        }
    }


}
