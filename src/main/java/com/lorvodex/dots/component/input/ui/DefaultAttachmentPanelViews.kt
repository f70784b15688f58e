/*
 * Bundles the attachment panel root with its camera, album and note entry views, which create
 * looks up by id.
 */
package com.lorvodex.dots.component.input.ui

import android.view.View

import com.lorvodex.dots.component.R

data class DefaultAttachmentPanelViews(
    val panelRootView: View,
    val cameraEntry: View,
    val albumEntry: View,
    val noteEntry: View,
) {
    companion object {
        fun create(panelRootView: View): DefaultAttachmentPanelViews {
            // checkNotNull throws IllegalStateException naming the missing id, so a layout lacking
            // any entry cannot yield a partly filled instance.
            fun required(viewId: Int): View {
                return checkNotNull(panelRootView.findViewById<View>(viewId)) {
                    "默认附件面板缺少必需控件：$viewId"
                }
            }

            return DefaultAttachmentPanelViews(
                panelRootView = panelRootView,
                cameraEntry = required(R.id.dots_input_bar_cameraEntry),
                albumEntry = required(R.id.dots_input_bar_albumEntry),
                noteEntry = required(R.id.dots_input_bar_noteEntry),
            )
        }
    }
}
