/*
 * Handles the buttons of a clipboard share dialog. On send, it turns the clipboard card's JSON
 * into a Dots input message and passes it to the callback given at construction; if that fails, it
 * logs and shows a failure toast instead. Each button also reports a tracking event, with the
 * session type taken from isShareFriend. createMessage accepts only a JSON array whose first
 * element is an object holding a non-blank "type" and a non-null "info".
 */
package com.lorvodex.dot_agent_page.share

import com.google.gson.JsonParser
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.clipboard.ClipboardCardInfo
import com.qualenex.diandian.clipboard.IClipboardShareDialogListener
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsInputMessage.DotsInputMessageFactory
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

import java.util.Locale

internal class DotsClipboardShareDialogListener(
    private val onSendMessage: (DotsInputMessage) -> Unit
) : IClipboardShareDialogListener {

    override fun onCardAction(
        cardInfo: ClipboardCardInfo,
        userInputText: String,
        chatId: String,
        isShareFriend: Boolean
    ) {
        val message = createMessage(cardInfo, userInputText)
        if (message == null) {
            XHSLog.errorAppLog(TAG, "onSend: invalid clipboard card content")
            XHSToast.h(R.string.share_failed_tip)
        } else {
            onSendMessage(message)
        }
        // The send event is tracked whether or not a message was built.
        UBATrackerUtils.clipboardDialogClickSend(chatId, UBATrackerUtils.getSessionType(isShareFriend))
    }

    override fun onPrimaryAction(chatId: String, isShareFriend: Boolean) {
        UBATrackerUtils.clipboardDialogClickCancel(chatId, UBATrackerUtils.getSessionType(isShareFriend))
    }

    override fun onSecondaryAction(chatId: String, isShareFriend: Boolean) {
        UBATrackerUtils.clipboardDialogShow(chatId, UBATrackerUtils.getSessionType(isShareFriend))
    }

    private fun createMessage(info: ClipboardCardInfo, userInputText: String): DotsInputMessage? {
        val card = runCatching {
            val root = JsonParser.parseString(info.originContent)
            // A root that is not an array gives null, the same outcome as a parse exception.
            if (!root.isJsonArray) return@runCatching null
            root.asJsonArray.firstOrNull()
                ?.takeIf { it.isJsonObject }
                ?.asJsonObject
        }.onFailure {
            XHSLog.errorAppLogWithThrowable(TAG, "createMessage: parse clipboard card failed", it)
        }.getOrNull() ?: return null
        // The type is upper-cased with Locale.ROOT, so "note" becomes "NOTE" on any device locale.
        // A missing, non-primitive or blank type rejects the card.
        val cardType = card.get("type")
            ?.takeIf { it.isJsonPrimitive }
            ?.asString
            ?.uppercase(Locale.ROOT)
            ?.takeIf { it.isNotBlank() }
            ?: return null
        // Both a missing "info" key and an explicit JSON null reject the card.
        val cardInfo = card.get("info")?.takeUnless { it.isJsonNull } ?: return null

        val items = buildList {
            add(DotsInputParams(type = cardType, info = cardInfo))
            // Whitespace-only input such as "  " adds no text element.
            if (userInputText.isNotBlank()) {
                add(DotsInputMessageFactory.createTextParams(userInputText))
            }
        }

        val shareMessage = DotsInputMessageFactory.createMessage(
            items = items,
            inputType = DotsMessageInputType.INHERIT_SHARE_FROM_PARENT
        )
        // If the factory built a different number of input elements than the items passed in, the
        // message counts as invalid.
        if (shareMessage.inputElements.size != items.size) return null
        // A reply is requested only when the user added their own text.
        shareMessage.needReply = userInputText.isNotBlank()
        return shareMessage
    }

    companion object {
        private const val TAG = "dian-DotsClipboardShare"
    }
}
