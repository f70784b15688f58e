/*
 * Callback for the note-data request started from the share panel. It first exits multi-select and
 * closes the loading dialog. It then records the elapsed time with a "post" success or fail label,
 * and either publishes the note or shows an error toast.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.bean.RequestXhsNoteResponse
import com.lorvodex.robust.PatchProxy


class HistoryChatActivityHandleShareItemClick11(val activity: HistoryChatActivity, val messageIds: List<String>, val startTime: Long) : Function1<RequestXhsNoteResponse?, Unit> {

    override fun invoke(p1: RequestXhsNoteResponse?) {
        onNoteResponse(p1)
    }

    fun onNoteResponse(response: RequestXhsNoteResponse?) {
        if (PatchProxy.proxyVoid1Para(response, this, HistoryChatActivityHandleShareItemClick11::class.java, 91082)) {
            return
        }
        HistoryChatActivity.exitMultipleSelectStatic(activity)
        activity.dismissLongImageDialog()
        if (response != null) {
            UBATrackerUtils.shareImageTimeConsuming("post", "success", messageIds.size, System.currentTimeMillis() - startTime)
            // Publishing is posted to the binding root with a 120 ms delay, so it runs on a later
            // main-loop pass, after the dialog dismissal and selection exit above.
            HistoryChatActivity.getBinding(activity).root.postDelayed({ publishNote(activity, response) }, 120)
        } else {
            UBATrackerUtils.shareImageTimeConsuming("post", "fail", messageIds.size, System.currentTimeMillis() - startTime)
            CommonToast.showToast("获取笔记数据失败")
        }

    }

    companion object {

        /**
         * Forwards the response's note title, content and image URL list unchanged to the share
         * view model's shareXhsNoteWithImageList.
         */
        @JvmStatic
        fun publishNote(activity: HistoryChatActivity, response: RequestXhsNoteResponse) {
            if (PatchProxy.proxyVoid2Para(activity, response, null, HistoryChatActivityHandleShareItemClick11::class.java, 91085)) {
                return
            }
            HistoryChatActivity.shareViewModelOf(activity).shareXhsNoteWithImageList(
                context = activity,
                title = response.noteTitle,
                content = response.content,
                imageUriList = response.imageUrls
            )
        }
    }
}
