/*
 * Confirm action for deleting the chosen messages: it deletes them through the activity's chat
 * view model, exits multi-select mode, then shows a success toast.
 */
package com.qualenex.diandian.activity

import com.qualenex.common.widgets.CommonToast
import com.lorvodex.robust.PatchProxy


class HistoryChatActivityDeleteMessageDialog11 : Function0<Unit> {

    /**
     * Both lateinit fields must be assigned before invoke, or reading them throws.
     */
    lateinit var activity: HistoryChatActivity

    lateinit var messageIds: List<String>

    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, HistoryChatActivityDeleteMessageDialog11::class.java, 91632)) {
            return
        }
        HistoryChatActivity.chatViewModelOf(activity).deleteMessages(messageIds)
        HistoryChatActivity.exitMultipleSelectStatic(activity)
        CommonToast.showToast("删除成功")
    }
}
