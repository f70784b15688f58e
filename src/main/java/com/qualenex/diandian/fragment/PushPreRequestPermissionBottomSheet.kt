/*
 * Shows an explanatory bottom sheet before the push notification permission is requested, and
 * reports the user's choice through two caller-set callbacks. The caller gets an instance from
 * newInstance, assigns agreeCallback and cancelCallback, and then shows it. A back press or an
 * outside touch goes through onCancel to cancelCallback. The view binding exists only between
 * onCreateView and onDestroyView. Each method first lets PatchProxy handle the call, and when it
 * does, returns the proxy's result instead.
 */
package com.qualenex.diandian.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogPushPreRequestPermissionBottomSheetBinding
import com.lorvodex.robust.PatchProxy

/**
 * 推送通知权限申请前的说明底部弹窗
 *
 * 用户点击确认按钮后回调并关闭弹窗，创建方可在回调中触发系统权限申请。
 */
class PushPreRequestPermissionBottomSheet : BottomSheetDialogFragment() {

    companion object {

        /**
         * 创建弹窗实例
         */
        fun newInstance(): PushPreRequestPermissionBottomSheet {
            // When PatchProxy supports the call, its result is cast and returned instead of a new
            // instance.
            val patchPair = PatchProxy.proxy0Para(this, Companion::class.java, 94824)
            if (patchPair.isSupported) {
                return patchPair.result as PushPreRequestPermissionBottomSheet
            }
            return PushPreRequestPermissionBottomSheet()
        }
    }

    private var _binding: DialogPushPreRequestPermissionBottomSheetBinding? = null
    private val binding: DialogPushPreRequestPermissionBottomSheetBinding
        get() {
            val patchPair = PatchProxy.proxy0Para(this, PushPreRequestPermissionBottomSheet::class.java, 94734)
            if (patchPair.isSupported) {
                return patchPair.result as DialogPushPreRequestPermissionBottomSheetBinding
            }
            // Throws NullPointerException if read before onCreateView or after onDestroyView,
            // because _binding is null outside that window.
            return _binding!!
        }

    /** 点击确认按钮后的回调，由外部设置 */
    var agreeCallback: (() -> Unit)? = null

    /** 取消弹窗(返回键/背景点击)后的回调，由外部设置 */
    var cancelCallback: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val patchPair = PatchProxy.proxy1Para(savedInstanceState, this, PushPreRequestPermissionBottomSheet::class.java, 94739)
        if (patchPair.isSupported) {
            return patchPair.result as Dialog
        }
        val dialog = super.onCreateDialog(savedInstanceState)
        // The safe calls mean both window settings are skipped without error when the dialog has
        // no window.
        dialog.window?.attributes?.windowAnimations = R.style.dialog_animation_from_bottom
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val patchPair = PatchProxy.proxy3Para(inflater, container, savedInstanceState, this, PushPreRequestPermissionBottomSheet::class.java, 94736)
        if (patchPair.isSupported) {
            return patchPair.result as View
        }
        // attachToParent is false because the fragment adds the returned view to the container
        // itself.
        _binding = DialogPushPreRequestPermissionBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getTheme(): Int {
        val patchPair = PatchProxy.proxy0Para(this, PushPreRequestPermissionBottomSheet::class.java, 94735)
        if (patchPair.isSupported) {
            return patchPair.result as Int
        }
        // The dialog that super builds in onCreateDialog takes this theme.
        return R.style.bottom_sheet_push_pre_request_permission
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid2Para(view, savedInstanceState, this, PushPreRequestPermissionBottomSheet::class.java, 94737)) {
            return
        }
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        if (PatchProxy.proxyVoid0Para(this, PushPreRequestPermissionBottomSheet::class.java, 94738)) {
            return
        }
        // 点击确认按钮：先回调，再关闭说明弹窗
        binding.confirmButton.setOnClickListener {
            if (PatchProxy.proxyVoid2Para(this, it, null, PushPreRequestPermissionBottomSheet::class.java, 94742)) {
                return@setOnClickListener
            }
            // A null agreeCallback still leads to dismissal. Closing through dismiss does not call
            // onCancel, so cancelCallback stays silent on confirm.
            agreeCallback?.invoke()
            dismiss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        if (PatchProxy.proxyVoid1Para(dialog, this, PushPreRequestPermissionBottomSheet::class.java, 94741)) {
            return
        }
        super.onCancel(dialog)
        // Fires after the base cancel handling, and only when the dialog is cancelled rather than
        // dismissed.
        cancelCallback?.invoke()
    }

    override fun onDestroyView() {
        if (PatchProxy.proxyVoid0Para(this, PushPreRequestPermissionBottomSheet::class.java, 94740)) {
            return
        }
        super.onDestroyView()
        // Cleared so the fragment does not keep destroyed views; from here on the binding getter
        // would throw until onCreateView runs again.
        _binding = null
    }
}
