/*
 * Gathers the five fixed child views of the default input bar layout into one value, so callers
 * can address them by role. fromRootView looks each one up by id in an already inflated root. It
 * throws IllegalStateException before construction if any is missing, so a built instance always
 * holds all five.
 */
package com.lorvodex.dots.component.input.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvodex.dots.component.R

/**
 * Unified container for the default layout's fixed slots.
 *
 * 默认布局固定槽位的统一容器。
 */
data class InputBarSlots(
    val imeAwareContent: ViewGroup,
    val main: ViewGroup,
    val panel: ViewGroup,
    val bubble: ViewGroup,
    val safetyTip: TextView
) {

    companion object {

        /**
         * Looks up every required slot in [rootView]; throws if one is missing or has the wrong type.
         */
        fun fromRootView(rootView: View): InputBarSlots {
            // Each lookup uses a safe cast, so a missing id (null from findViewById) and a view of
            // the wrong class both end in the same throw, whose message embeds the numeric
            // resource id.
            val imeAwareContent = rootView.findViewById<View>(R.id.dots_input_bar_ime_content) as? ViewGroup
                ?: throw IllegalStateException(
                    "默认输入框布局缺少必需槽位或类型不匹配：${R.id.dots_input_bar_ime_content}"
                )
            val main = rootView.findViewById<View>(R.id.dots_input_bar_main_slot) as? ViewGroup
                ?: throw IllegalStateException(
                    "默认输入框布局缺少必需槽位或类型不匹配：${R.id.dots_input_bar_main_slot}"
                )
            val panel = rootView.findViewById<View>(R.id.dots_input_bar_panel_slot) as? ViewGroup
                ?: throw IllegalStateException(
                    "默认输入框布局缺少必需槽位或类型不匹配：${R.id.dots_input_bar_panel_slot}"
                )
            val bubble = rootView.findViewById<View>(R.id.dots_input_bar_bubble_slot) as? ViewGroup
                ?: throw IllegalStateException(
                    "默认输入框布局缺少必需槽位或类型不匹配：${R.id.dots_input_bar_bubble_slot}"
                )
            // Unlike the four container slots, the safety tip must be a TextView rather than a
            // ViewGroup.
            val safetyTip = rootView.findViewById<View>(R.id.dots_input_bar_safety_tip) as? TextView
                ?: throw IllegalStateException(
                    "默认输入框布局缺少必需槽位或类型不匹配：${R.id.dots_input_bar_safety_tip}"
                )
            return InputBarSlots(
                imeAwareContent = imeAwareContent,
                main = main,
                panel = panel,
                bubble = bubble,
                safetyTip = safetyTip
            )
        }
    }
}
