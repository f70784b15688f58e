/*
 * Defines the closed set of events the agent input bar can receive, from text edits and sends to
 * attachment, keyboard and answering-phase changes. Events that carry data are data classes, while
 * events that carry none are singleton objects. Because the class is sealed, a `when` over an
 * InputBarAction can be exhaustive without an else branch, so any new subclass must be handled
 * wherever such a `when` exists.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dot_agent_page.agent.input.model.AttachmentImage
import com.lorvodex.dot_agent_page.agent.input.model.AttachmentNote
import com.lorvodex.dots.message.DotsMessageInputType
import com.lorvodex.dots.track.IDotsTrackHelper

sealed class InputBarAction {
    /**
     * Carries the line count as its own value beside the text.
     */
    data class TextChanged(val text: String, val lineCount: Int) : InputBarAction()

    /**
     * Every field has a default, so ClickSend() alone means a typed send of an empty string with
     * no snapshot, no voice token and preserveCurrentInputUi false.
     */
    data class ClickSend(
        val editText: String = "",
        val inputType: DotsMessageInputType = DotsMessageInputType.TYPING_INPUT,
        val asrSessionId: String? = null,
        val trackState: IDotsTrackHelper.DotsInputBarState? = null,
        // 发送时带上的附件快照
        val attachmentSnapshot: InputBarState.Attachment? = null,
        // 直接使用语音会话快照
        val useVoiceSessionSnapshot: Boolean = false,
        // 发送时不清空当前输入框
        val preserveCurrentInputUi: Boolean = false,
        // 语音会话快照 token。
        val voiceSendToken: Long? = null,
    ) : InputBarAction()

    /**
     * As an object it carries no data, and one shared instance serves every dispatch.
     */
    object ClickStop : InputBarAction()

    object ClearText : InputBarAction()

    data class ClickSuggestWord(
        val word: String,
        val trackState: IDotsTrackHelper.DotsInputBarState?,
    ) : InputBarAction()

    data class AppendImages(val images: List<AttachmentImage>) : InputBarAction()

    /**
     * The localUri string identifies an image, and DeleteImage and RetryUploadImage use the same
     * key.
     */
    data class ImageUploadResult(val localUri: String, val result: UploadResult) : InputBarAction()

    data class DeleteImage(val localUri: String) : InputBarAction()

    data class RetryUploadImage(val localUri: String) : InputBarAction()

    data class NotesSelected(val notes: List<AttachmentNote>) : InputBarAction()

    /**
     * Carries only URI strings, while ImagesSelected carries full AttachmentImage objects.
     */
    data class UpdateSelectedImages(val selectedUris: List<String>) : InputBarAction()

    data class ImagesSelected(val images: List<AttachmentImage>) : InputBarAction()

    object DeleteAllAttachments : InputBarAction()

    /**
     * A separate object from DeleteAllAttachments, so a handler can tell the two apart.
     */
    object SilentDeleteAllAttachments : InputBarAction()

    object KeyboardShown : InputBarAction()

    object KeyboardHidden : InputBarAction()

    /** 清空输入框但保持展开状态。 */
    object ClearTextKeepExpanded : InputBarAction()

    /** 清理已发送的语音输入。 */
    object ClearSentVoiceInput : InputBarAction()

    /** 用户点击输入栏。 */
    object ClickInputBar : InputBarAction()

    /** 展开/收起输入栏。 */
    object ExpandInputBar : InputBarAction()
    object CollapseInputBar : InputBarAction()

    /** 切换语音输入模式。 */
    object ToggleVoiceMode : InputBarAction()

    /** Answering 阶段开始。 */
    object AnsweringStart : InputBarAction()

    /** Answering 阶段结束。 */
    object AnsweringEnd : InputBarAction()
}
