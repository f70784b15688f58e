/*
 * Preload callback for the long-image share. With a non-empty image path it opens the long-image
 * preview, passing the path, its possibly null width and height, the message ids, chat id,
 * "native" and the page source. Otherwise it shows a retry toast.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.lorvodex.robust.PatchProxy


class HistoryChatActivityHandleShareItemClick13(val activity: HistoryChatActivity, val messageIds: List<String>, val chatId: String) : Function3<String?, Int?, Int?, Unit> {

    override fun invoke(p1: String?, p2: Int?, p3: Int?) {
        generateShareImage(p1, p2, p3)
    }

    fun generateShareImage(imagePath: String?, width: Int?, height: Int?) {
        if (PatchProxy.proxyVoid3Para(imagePath, width, height, this, HistoryChatActivityHandleShareItemClick13::class.java, 91252)) {
            return
        }
        if (!imagePath.isNullOrEmpty()) {
            MainService.startLongImagePreviewActivity(
                activity,
                imagePath,
                width,
                height,
                messageIds,
                chatId,
                "native",
                HistoryChatActivity.getPageSource(activity)
            )
        } else {
            CommonToast.showToast("生成图片失败，请重试")
        }
        // Runs on both outcomes, so the loading dialog and multi-select end whether or not an
        // image was produced.
        activity.dismissLongImageDialog()
        HistoryChatActivity.exitMultipleSelectStatic(activity)
    }
}
