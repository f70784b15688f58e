/*
 * Models the input bar's UI form as a sealed hierarchy. It has one default object, four text-input
 * objects carrying no data, a voice bar that may hold an attachment snapshot, and four attachment
 * cases holding image or note lists, with or without text. Code such as hasSendableContent
 * branches on these types. The theme-switch holder stores the Attachment branch so it can be
 * restored after a rebuild.
 */
package com.lorvodex.dot_agent_page.agent.input.input_bar

import com.lorvodex.dot_agent_page.agent.input.model.AttachmentImage
import com.lorvodex.dot_agent_page.agent.input.model.AttachmentNote

/**
 * InputBar 前端状态专用类型
 *
 * 纯 UI 状态建模：
 * - 前端纯 UI 状态，不含后端业务语义
 * - 内部状态名仅描述输入框形态
 * - sealed 层级，承载数据在子类上
 */
sealed class InputBarState {

    /** 默认态 */
    object Default : InputBarState()

    // ═══════════════════════════════════════════════════════════════════
    // A. 文字类
    // ═══════════════════════════════════════════════════════════════════

    sealed class TextInput : InputBarState() {

        /** 空（无内容） */
        object Empty : TextInput()

        /**
         * Normal, MultiLine and Expanded carry no data. hasSendableContent treats each of them as
         * sendable, while Empty and Default are not.
         */
        object Normal : TextInput()

        object MultiLine : TextInput()

        object Expanded : TextInput()
    }

    // ═══════════════════════════════════════════════════════════════════
    // B. 语音类
    // ═══════════════════════════════════════════════════════════════════

    /** 语音条，可携带进入语音前的附件快照 */
    data class VoiceBar(val attachmentSnapshot: Attachment? = null) : InputBarState()

    // ═══════════════════════════════════════════════════════════════════
    // C. 附件类（图片 或 笔记卡片）
    // ═══════════════════════════════════════════════════════════════════

    sealed class Attachment : InputBarState() {

        /** 图片无文字 */
        data class ImageNoText(val images: List<AttachmentImage>) : Attachment()

        /** 图片有文字 */
        data class ImageWithText(val images: List<AttachmentImage>, val text: String) : Attachment()

        /** 笔记卡片无文字 */
        data class NoteNoText(val notes: List<AttachmentNote>) : Attachment()

        /** 笔记卡片有文字 */
        data class NoteWithText(val notes: List<AttachmentNote>, val text: String) : Attachment()
    }
}
