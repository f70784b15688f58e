/*
 * Handles the result of a create-collect request. On a non-null response it may send the newest
 * content to the chat as a collect message, and it shows a toast that counts the items. Then, even
 * when the response was null, it tells the activity that skill suggestions are ready if the
 * collect was not saved to chat and sourceText is null or empty.
 */
package com.qualenex.diandian.activity

import com.qualenex.diandian.bean.RequestCreateCollectResponse
import com.qualenex.diandian.view.CollectToastPopup
import com.lorvodex.robust.PatchProxy

/**
 * Handles the response after creating a collect
 */
class CollectResponseCallback(
    private val saveToChat: Boolean,
    private val sourceText: String?,
    private val activity: MainActivity2,
    private val contentList: List<String>
) : (RequestCreateCollectResponse?) -> Unit {
    override fun invoke(collectInfo: RequestCreateCollectResponse?) {
        if (PatchProxy.proxyVoid1Para(collectInfo, this, CollectResponseCallback::class.java, 91821)) {
            return
        }

        if (collectInfo != null) {
            // 如果保存到 chat 界面，发送收藏项
            if (saveToChat) {
                // Only the last entry is sent. For example, with ["a", "b"] the message carries
                // "b" and the response's collectId. An empty list sends nothing, yet the toast
                // still shows a count of 0.
                contentList.lastOrNull()?.let { content ->
                    activity.currentChatViewModel.sendCollectMessage(
                        content = content,
                        showCover = true,
                        sendCollectId = collectInfo.collectId,
                        sendCollectList = null,
                        createdIsSelf = true
                    )
                }
            }
            // 显示收藏 toast
            CollectToastPopup.showToast(
                activity = activity,
                contentCount = contentList.size,
                callback = ToastDismissCallback.instance
            )
        }
        // 如果不是从 chat 保存的，且 sourceText 为空
        if (saveToChat) return
        if (sourceText.isNullOrEmpty()) {
            activity.onSkillSuggestionsReady()
        }
    }
}
