/*
 * Switches a confirm TextView between disabled and enabled looks by swapping its background
 * drawable and text color from app resources; callers choose which style to apply.
 */
package com.lorvodex.dot_agent_page.util

import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.qualenex.diandian.R

object ConfirmBtnHelper {

    fun setDisabledStyle(textView: TextView) {
        val context = textView.context
        // AppCompatResources resolves the drawable through AppCompat, which also inflates vector
        // drawables on older platform versions.
        textView.background =
            AppCompatResources.getDrawable(context, R.drawable.preview_photo_confirm_btn_disable_bg)
        textView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.dots_preview_photo_confirm_text_disable_color
            )
        )
    }

    fun setEnabledStyle(textView: TextView) {
        val context = textView.context
        textView.setBackgroundResource(R.drawable.preview_photo_confirm_btn_enable_bg)
        textView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.dots_preview_photo_confirm_text_enable_color
            )
        )
    }

}
