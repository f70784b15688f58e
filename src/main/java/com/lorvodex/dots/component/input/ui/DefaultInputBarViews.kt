/*
 * Looks up every child view the default input bar needs from an inflated root and bundles them in
 * one holder, so callers use typed references instead of repeated lookups. Each required view must
 * exist and be of the stated widget class. Otherwise fromViews throws IllegalStateException with
 * the resource id. Only the attachment panel is optional, and it is built only when a separate
 * panel root is passed.
 */
package com.lorvodex.dots.component.input.ui

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorvodex.dots.component.R

data class DefaultInputBarViews(
    val mainRoot: View,
    val inputRow: View,
    val attachmentPanel: DefaultAttachmentPanelViews?,
    val editor: EditText,
    val legacySingleLineText: TextView,
    val voiceModeSpacer: View,
    val voiceIconSpacer: View,
    val voiceBar: View,
    val voiceToggle: ImageView,
    val plusButton: ImageView,
    val sendButton: ImageView,
    val inlineCameraButton: View,
    val attachmentPreview: FrameLayout,
    @Transient val paddingFill: View,
) {
    companion object {
        fun fromViews(
            mainRoot: View,
            attachmentPanelRoot: View?,
        ): DefaultInputBarViews {
            // Every required lookup searches beneath mainRoot only. A required id that lives only
            // in the attachment panel layout would not be found and would fail here.
            val inputRow = mainRoot.findViewById<View>(R.id.dots_input_bar_inputRow)
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_inputRow}")
            // Stays null when attachmentPanelRoot is null, and the holder is still built without
            // it.
            val attachmentPanel = attachmentPanelRoot?.let { DefaultAttachmentPanelViews.create(it) }
            // The result is cast with as?, so a view of the wrong class fails the same way as a
            // missing one: the cast yields null and the elvis calls error. For example, if this id
            // resolved to a plain TextView, the cast to EditText would give null and construction
            // would stop.
            val editor = mainRoot.findViewById<View>(R.id.dots_input_bar_multiLinesContentEt) as? EditText
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_multiLinesContentEt}")
            val legacySingleLineText = mainRoot.findViewById<View>(R.id.dots_input_bar_singleLineContentTv) as? TextView
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_singleLineContentTv}")
            val voiceModeSpacer = mainRoot.findViewById<View>(R.id.dots_input_bar_voiceModeSpacer)
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_voiceModeSpacer}")
            val voiceIconSpacer = mainRoot.findViewById<View>(R.id.dots_input_bar_voiceIconSpacer)
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_voiceIconSpacer}")
            val voiceBar = mainRoot.findViewById<View>(R.id.dots_input_bar_audioInputText)
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_audioInputText}")
            val voiceToggle = mainRoot.findViewById<View>(R.id.dots_input_bar_iconSwitchBtn) as? ImageView
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_iconSwitchBtn}")
            val plusButton = mainRoot.findViewById<View>(R.id.dots_input_bar_plusBtnIV) as? ImageView
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_plusBtnIV}")
            val sendButton = mainRoot.findViewById<View>(R.id.dots_input_bar_sendMsgIV) as? ImageView
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_sendMsgIV}")
            val inlineCameraButton = mainRoot.findViewById<View>(R.id.dots_input_bar_cameraBtnIV)
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_cameraBtnIV}")
            // The message interpolates the numeric resource id, not its resource name.
            val attachmentPreview = mainRoot.findViewById<View>(R.id.dots_input_bar_attachmentPreviewContainer)
                as? FrameLayout
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_attachmentPreviewContainer}")
            val paddingFill = mainRoot.findViewById<View>(R.id.dots_input_bar_mInputBarPaddingFill)
                ?: error("默认输入框缺少必需控件：${R.id.dots_input_bar_mInputBarPaddingFill}")
            // This is reached only after every lookup has succeeded, so a returned instance never
            // holds a missing required view.
            return DefaultInputBarViews(
                mainRoot = mainRoot,
                inputRow = inputRow,
                attachmentPanel = attachmentPanel,
                editor = editor,
                legacySingleLineText = legacySingleLineText,
                voiceModeSpacer = voiceModeSpacer,
                voiceIconSpacer = voiceIconSpacer,
                voiceBar = voiceBar,
                voiceToggle = voiceToggle,
                plusButton = plusButton,
                sendButton = sendButton,
                inlineCameraButton = inlineCameraButton,
                attachmentPreview = attachmentPreview,
                paddingFill = paddingFill,
            )
        }
    }
}
