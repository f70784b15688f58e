/*
 * Shows a bottom sheet that asks the user to confirm deleting their account. Confirm runs
 * agreeCallback and then dismisses, while cancel only dismisses. The binding exists only from
 * onCreateView until onDestroyView, and the button listeners are wired in onViewCreated inside
 * that window. The dialog window gets a slide-from-bottom animation and pans its content when the
 * soft keyboard opens.
 */
package com.qualenex.diandian.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogDeleteAccountBottomSheetBinding

/**
 * 删除账号半屏弹窗
 * - 点击取消按钮 -> 关闭弹窗
 * - 点击确认按钮 -> 回调 agreeCallback 后关闭弹窗
 */
class DeleteAccountBottomSheet : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding throws outside that window.
     */
    private var _binding: DialogDeleteAccountBottomSheetBinding? = null

    // 同意回调
    var agreeCallback: (() -> Unit)? = null

    /**
     * 初始化视图
     */
    private fun setupViews() {
        getBinding().btnCancel.setOnClickListener { dismiss() }
        getBinding().btnConfirm.setOnClickListener {
            // The callback runs before dismiss, so it fires while the sheet is still attached;
            // with no callback set, confirm just closes the sheet.
            agreeCallback?.invoke()
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // If the dialog has no window yet, both window settings are skipped.
        dialog.window?.attributes?.windowAnimations = R.style.dialog_animation_from_bottom
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogDeleteAccountBottomSheetBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun getBinding(): DialogDeleteAccountBottomSheetBinding {
        return _binding!!
    }

    override fun getTheme(): Int {
        return R.style.bottom_sheet_observation_list
    }

    companion object {
        const val TAG = "DeleteAccountBottomSheet"
        
        /**
         * 创建新实例
         */
        fun newInstance(): DeleteAccountBottomSheet {
            // No callback is set here; the caller must assign agreeCallback on the returned
            // instance, because it is not passed through arguments.
            return DeleteAccountBottomSheet()
        }
    }
}
