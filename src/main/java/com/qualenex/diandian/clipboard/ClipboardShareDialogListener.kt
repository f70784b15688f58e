/*
 * Reacts to the clipboard share dialog's buttons. The send action turns the card plus optional
 * user text into one batch message, hands it to sendCallback, then records a send click. The
 * primary action records a cancel click, and the secondary action records a dialog show. Both
 * constructor lambdas are optional. Without sendCallback the message is built and logged but never
 * sent. Without packageIdProvider the builder receives a null packageId.
 */
package com.qualenex.diandian.clipboard

import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.model.InternalMessageData
import com.qualenex.diandian.model.MessageType
import com.qualenex.diandian.model.SendMessage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

class ClipboardShareDialogListener(
    private val packageIdProvider: (() -> String)? = null,
    private val sendCallback: ((SendMessage) -> Unit)? = null
) : IClipboardShareDialogListener {
    companion object {
        private const val TAG = "ClipboardShareDialogListener"
    }

    override fun onCardAction(
        cardInfo: ClipboardCardInfo,
        userInputText: String,
        chatId: String,
        isSubChat: Boolean
    ) {
        // Sending happens before the click is tracked, so an exception thrown while sending skips
        // the tracking call.
        if (!PatchProxy.proxyVoid4Para(cardInfo, userInputText, chatId, isSubChat, this, ClipboardShareDialogListener::class.java, 28610)) {
            XHSLog.debugAppLog(TAG, "onSend: cardType=${cardInfo.cardType}, userInputText=$userInputText, chatId=$chatId, isSubChat=$isSubChat")
            sendBatchMessage(userInputText, cardInfo, chatId, isSubChat)
            val sessionType = UBATrackerUtils.getSessionType(isSubChat)
            UBATrackerUtils.clipboardDialogClickSend(chatId, sessionType)
        }
    }

    /**
     * The primary action is logged and tracked as a cancel click.
     */
    override fun onPrimaryAction(chatId: String, isSubChat: Boolean) {
        if (!PatchProxy.proxyVoid2Para(chatId, isSubChat, this, ClipboardShareDialogListener::class.java, 28612)) {
            XHSLog.debugAppLog(TAG, "onCancel")
            val sessionType = UBATrackerUtils.getSessionType(isSubChat)
            UBATrackerUtils.clipboardDialogClickCancel(chatId, sessionType)
        }
    }

    /**
     * The secondary action is tracked as the dialog being shown, not as a click.
     */
    override fun onSecondaryAction(chatId: String, isSubChat: Boolean) {
        if (!PatchProxy.proxyVoid2Para(chatId, isSubChat, this, ClipboardShareDialogListener::class.java, 28614)) {
            val sessionType = UBATrackerUtils.getSessionType(isSubChat)
            UBATrackerUtils.clipboardDialogShow(chatId, sessionType)
        }
    }

    /**
     * 发送批量消息（卡片 + 文本）
     *
     * 使用 ClipboardCardMessageBuilder.setMessages() 构建批量消息：
     * - 第一条消息：卡片数据（XhsCard 类型，内容为原始分享内容）
     * - 第二条消息：用户输入文本（Text 类型，仅当 userInputText 非空时添加）
     *
     * @param userInputText 用户在分享弹窗中输入的文本
     * @param cardInfo 已构建好的卡片信息
     * @param chatId 会话 ID
     * @param isSubChat 当前是否为子窗口
     */
    fun sendBatchMessage(userInputText: String, cardInfo: ClipboardCardInfo, chatId: String, isSubChat: Boolean) {
        if (!PatchProxy.proxyVoid4Para(userInputText, cardInfo, chatId, isSubChat, this, ClipboardShareDialogListener::class.java, 28615)) {
            // The list order becomes the order inside the batch: the card, which carries the
            // original shared content, always comes first, and user text comes second.
            val messages = mutableListOf<InternalMessageData>()

            // 第一条消息：卡片数据
            messages.add(InternalMessageData(MessageType.XhsCard.value, cardInfo.originContent))

            // 第二条消息：用户输入文本（仅当有值时添加）
            if (userInputText.isNotBlank()) {
                // Input that is only whitespace, such as "  ", is treated as blank: no Text entry
                // is added and the batch holds one message.
                messages.add(InternalMessageData(MessageType.Text.value, userInputText))
            }
            // 子窗口使用 chatMode = 2
            val chatModeValue = if (isSubChat) 2 else null
            // The empty-text flag uses the same isBlank test as the text entry, so the flag is
            // true exactly when only the card was added. Chat mode is 2 for a sub-chat and null
            // otherwise.
            val message = ClipboardCardMessageBuilder()
                .setEmptyUserText(userInputText.isBlank())
                .setMessages(messages)
                .chatId(chatId)
                .chatMode(chatModeValue)
                .packageId(packageIdProvider?.invoke())
                .build()

            // The log line says card plus text even when only the card was added; the count shows
            // the real size.
            XHSLog.infoAppLog(TAG, "批量发送消息: ${messages.size} 条，卡片+文本，chatId=$chatId, isSubChat=$isSubChat, chatMode=$chatModeValue")
            // If no callback was given, the built message is dropped here.
            sendCallback?.invoke(message)
        }
    }

}
