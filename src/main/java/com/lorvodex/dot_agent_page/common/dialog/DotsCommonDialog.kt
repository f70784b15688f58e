/*
 * A confirm dialog built from a Config: a title, an optional message, an optional tappable check
 * row and cancel/confirm buttons, each with its own callback. Every color left null in Config
 * falls back to a color looked up through SkinResourcesUtils, except the button backgrounds, which
 * fall back to transparent. onCreate inflates the binding and wires content, and onStart then
 * stretches the window to full screen so the root view acts as the mask. The check state lives in
 * a private field that the row's click listener flips.
 */
package com.lorvodex.dot_agent_page.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DotsCommonConfirmDialogBinding
import com.lorvodex.xhstheme.utils.SkinResourcesUtils

class DotsCommonDialog(
    context: Context,
    private val config: Config,
) : Dialog(context, R.style.NordaDorSubscriptionConfirmDialogStyle) {

    /**
     * onCheckedChanged fires only on user toggles, with the new state; it is not invoked for the
     * initial value.
     */
    data class CheckOption(
        val text: CharSequence,
        val isInitiallyChecked: Boolean = true,
        val onCheckedChanged: ((Boolean) -> Unit)? = null,
    )

    /**
     * cancelOnMaskClick drives both setCanceledOnTouchOutside and the root's click listener in
     * bindContent.
     */
    data class Config(
        val title: CharSequence,
        val message: CharSequence,
        val cancelText: CharSequence,
        val confirmText: CharSequence,
        val checkOption: CheckOption? = null,
        @ColorInt val titleColor: Int? = null,
        @ColorInt val messageColor: Int? = null,
        @ColorInt val cancelTextColor: Int? = null,
        @ColorInt val confirmTextColor: Int? = null,
        @ColorInt val dialogBackgroundColor: Int? = null,
        @ColorInt val cancelBackgroundColor: Int? = null,
        @ColorInt val confirmBackgroundColor: Int? = null,
        @ColorInt val dividerColor: Int? = null,
        @ColorInt val maskColor: Int? = null,
        val cancelOnMaskClick: Boolean = true,
        val onCancelClick: (() -> Unit)? = null,
        val onConfirmClick: (() -> Unit)? = null,
    )

    companion object {}

    private lateinit var binding: DotsCommonConfirmDialogBinding
    /**
     * True only when a checkOption exists and isInitiallyChecked is true. It lives as long as this
     * instance, so toggles carry over if the same dialog is shown again.
     */
    private var checked = config.checkOption?.isInitiallyChecked == true

    init {
        // Runs in init, before setContentView in onCreate, which requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is assigned here before anything reads it; calling bindContent or updateCheckBox
        // earlier would throw for the uninitialized lateinit.
        binding = DotsCommonConfirmDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindContent()
        setCanceledOnTouchOutside(config.cancelOnMaskClick)
    }

    override fun onStart() {
        super.onStart()
        // Window setup runs on every start, after the content exists; with a null window it is
        // skipped.
        window?.let(::configureWindow)
    }

    private fun bindContent() {
        // The root fills the whole window, so its background color is the visible mask, since
        // dim-behind is cleared in configureWindow.
        binding.root.setBackgroundColor(config.maskColor ?: defaultMaskColor())

        binding.dialogContent.background = createRoundedBackground(
            color = config.dialogBackgroundColor ?: defaultBackgroundColor(),
            radiusDp = 12,
        )

        binding.tvTitle.text = config.title
        binding.tvTitle.setTextColor(config.titleColor ?: defaultTitleColor())

        binding.tvMessage.text = config.message
        binding.tvMessage.setTextColor(config.messageColor ?: defaultMessageColor())
        // An empty message hides the view instead of leaving a blank gap.
        binding.tvMessage.isVisible = config.message.isNotEmpty()

        binding.checkOptionContainer.isVisible = config.checkOption != null
        config.checkOption?.let { option ->
            applyTypographyAndDividers()
            binding.tvCheckOption.text = option.text
            binding.tvCheckOption.setTextColor(config.titleColor ?: defaultTitleColor())
            updateCheckBox()
            binding.checkOptionContainer.setOnClickListener {
                // Flip, redraw, then notify, so the callback sees the new value with the icon
                // already updated.
                checked = !checked
                updateCheckBox()
                option.onCheckedChanged?.invoke(checked)
            }
        }

        binding.btnCancel.text = config.cancelText
        // With no cancelTextColor, the title color is reused.
        binding.btnCancel.setTextColor(config.cancelTextColor ?: defaultTitleColor())
        binding.btnCancel.background = createRoundedBackground(
            color = config.cancelBackgroundColor ?: Color.TRANSPARENT,
            radiusDp = 0,
        )
        // The callback runs before dismiss; if it throws, the dialog stays open.
        binding.btnCancel.setOnClickListener {
            config.onCancelClick?.invoke()
            dismiss()
        }

        binding.btnConfirm.text = config.confirmText
        binding.btnConfirm.setTextColor(config.confirmTextColor ?: defaultConfirmTextColor())
        binding.btnConfirm.background = createRoundedBackground(
            color = config.confirmBackgroundColor ?: Color.TRANSPARENT,
            radiusDp = 0,
        )
        binding.btnConfirm.setOnClickListener {
            config.onConfirmClick?.invoke()
            dismiss()
        }

        val dividerColor = config.dividerColor ?: defaultDividerColor()
        binding.dividerHorizontal.setBackgroundColor(dividerColor)
        binding.dividerVertical.setBackgroundColor(dividerColor)

        // dismiss() rather than cancel(), so tapping the mask does not fire a cancel listener; a
        // null listener makes mask taps do nothing.
        binding.root.setOnClickListener(if (config.cancelOnMaskClick) View.OnClickListener { dismiss() } else null)
    }

    private fun applyTypographyAndDividers() {
        val mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        binding.tvTitle.typeface = mediumTypeface
        binding.btnCancel.typeface = mediumTypeface
        binding.btnConfirm.typeface = mediumTypeface

        binding.dividerHorizontal.updateLayoutParams<android.view.ViewGroup.LayoutParams> {
            // At density 3.0, 0.5dp gives 1.5 + 0.5 = 2px; at density 1.0 it gives 1px.
            height = 0.5f.dpToPx()
        }
        binding.dividerVertical.updateLayoutParams<android.view.ViewGroup.LayoutParams> {
            // At density 2.75, 48dp gives 132 + 0.5, which truncates to 132px.
            height = 48.dpToPx()
        }
    }

    private fun configureWindow(window: Window) {
        // A transparent window background removes the default frame so the rounded card and the
        // mask color show through.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(android.view.Gravity.CENTER)
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // Without this the system dim would darken the screen on top of the mask color.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    private fun updateCheckBox() {
        binding.ivCheckOption.setImageResource(
            if (checked) R.drawable.preview_photo_checkbox_selected else R.drawable.preview_note_check_box_unselected
        )
        // isSelected lets any state-list drawable on the row follow the check state.
        binding.checkOptionContainer.isSelected = checked
    }

    private fun createRoundedBackground(@ColorInt color: Int, radiusDp: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // radiusDp 0 yields square corners, as used for both buttons.
            cornerRadius = radiusDp.dpToPx().toFloat()
            setColor(color)
        }
    }

    private fun Int.dpToPx(): Int {
        // Adding 0.5 before truncation rounds to nearest: 12dp at density 2.625 is 31.5 + 0.5 =
        // 32px.
        return (this * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun Float.dpToPx(): Int {
        return (this * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun defaultMaskColor(): Int {
        return SkinResourcesUtils.getSkinColor(R.color.dots_common_dialog_mask)
    }

    private fun defaultBackgroundColor(): Int {
        return SkinResourcesUtils.getSkinColor(R.color.dots_common_dialog_bg)
    }

    private fun defaultTitleColor(): Int {
        return SkinResourcesUtils.getSkinColor(R.color.dots_common_dialog_title_text)
    }

    private fun defaultMessageColor(): Int {
        return SkinResourcesUtils.getSkinColor(R.color.dots_common_dialog_msg_text)
    }

    private fun defaultConfirmTextColor(): Int {
        return SkinResourcesUtils.getSkinColor(R.color.dots_common_dialog_confirm_text)
    }

    private fun defaultDividerColor(): Int {
        return SkinResourcesUtils.getSkinColor(R.color.dots_common_dialog_divider)
    }
}
