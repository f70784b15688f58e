/*
 * Shows a bind success sheet whose picture is chosen by show() and that the user can close only
 * with its confirm button. show() sets the image and the confirm listener before the dialog
 * exists; onViewCreated then applies the image after wiring the button. Pressing confirm calls
 * agreeCallback first, then onConfirmListener, and then dismisses.
 */
package com.qualenex.diandian.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogBindSuccessBottomSheetBinding

/**
 * 绑定成功 BottomSheet
 * 支持动态替换图片资源
 */
class BindSuccessBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws outside that
     * span.
     */
    private var _binding: DialogBindSuccessBottomSheetBinding? = null

    var agreeCallback: (() -> Unit)? = null

    private val binding
        get() = _binding!!


    /**
     * Set by show() or setOnConfirmListener; a later call replaces an earlier listener.
     */
    private var onConfirmListener: (() -> Unit)? = null

    @DrawableRes
    private var imageResId: Int = R.drawable.xhs_merge_card

    companion object {
        const val TAG = "BindSuccessBottomSheet"

        fun show(
            fragmentManager: FragmentManager,
            isPhone: Boolean,
            onConfirm: (() -> Unit)?
        ) {
            val sheet = BindSuccessBottomSheet().apply {
                // isPhone true selects phone_merge_card; false selects xhs_merge_card.
                imageResId = if (isPhone) R.drawable.phone_merge_card else R.drawable.xhs_merge_card
                onConfirmListener = onConfirm
            }
            sheet.show(fragmentManager, TAG)
        }

    }

    override fun getTheme(): Int = R.style.bottom_sheet_observation_list

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {

            // 设置动画
            window?.attributes?.windowAnimations = R.style.dialog_animation_from_bottom
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // Outside touches, back presses and dragging are all turned off, so within this sheet
            // the confirm button is the way to close it.
            setCanceledOnTouchOutside(false)
            this@BindSuccessBottomSheet.setCancelable(false)
            (this as? BottomSheetDialog)?.behavior?.isDraggable = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogBindSuccessBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // 设置图片资源
        binding.bindCard.setImageResId(imageResId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirmListener = listener
    }

    private fun setupViews() {
        binding.btnConfirm.setOnClickListener {
            agreeCallback?.invoke()
            // Runs after agreeCallback, so callers that set both see them in that order.
            onConfirmListener?.invoke()
            dismiss()
        }
    }
}
