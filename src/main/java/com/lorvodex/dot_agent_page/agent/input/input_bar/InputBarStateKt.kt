/*
 * Decides whether the input bar has sendable content by branching on the bar state held in
 * InputUiState, with a separate rule set while answering.
 */
@file:JvmName("InputBarStateKt")

package com.lorvodex.dot_agent_page.agent.input.input_bar

/**
 * 框内是否有可发送内容（文字、图片或笔记附件，或带附件的语音条）。
 * 规则按模式区分：回答类与非回答类分别判定。
 */
fun hasSendableContent(uiState: InputUiState, isOptionMode: Boolean): Boolean {
    val state = uiState.barState
    // While answering, any text state except Empty, any attachment, or a voice bar holding a
    // snapshot counts as sendable. Default, Empty and a bare voice bar do not.
    if (uiState.isAnswering) {
        return when (state) {
            is InputBarState.TextInput.Normal,
            is InputBarState.TextInput.MultiLine,
            is InputBarState.TextInput.Expanded -> true
            is InputBarState.Attachment -> true
            is InputBarState.VoiceBar -> state.attachmentSnapshot != null
            else -> false
        }
    }
    // Example: VoiceBar(null) returns false here, while VoiceBar(ImageNoText(images)) returns
    // true.
    return when (state) {
        is InputBarState.TextInput.Normal,
        is InputBarState.TextInput.MultiLine,
        is InputBarState.TextInput.Expanded -> true
        is InputBarState.Attachment.ImageNoText,
        is InputBarState.Attachment.ImageWithText -> true
        is InputBarState.Attachment.NoteNoText,
        is InputBarState.Attachment.NoteWithText -> true
        is InputBarState.VoiceBar -> state.attachmentSnapshot != null
        else -> false
    }
}
