/*
 * Bundles the optional ports an input bar can be given; a null port means that capability is not
 * provided.
 */
package com.lorvodex.dots.input.feature

data class DefaultInputBarFeaturePorts(
    val voiceInput: VoiceInputPort? = null,
    val voiceGestureInput: VoiceGestureInputPort? = null,
    val attachmentPicker: AttachmentPickerPort? = null,
    val imagePreparation: AttachmentPreparationPort? = null,
    val notePreview: NoteAttachmentPreviewPort? = null
) {
    init {
        // Either voice port may be set, but setting both makes construction throw
        // IllegalArgumentException.
        require(voiceInput == null || voiceGestureInput == null) {
            "同一输入框只能配置一种语音输入端口"
        }
    }
}
