/*
 * Gates a debug page behind a passcode that is entered once and then remembered. openDebugPage
 * first reads the has_debug_pass_check flag from the "debug" XhsKV store; if it is set, the
 * callback runs straight away. Otherwise it shows this dialog with a wrapped onPassed that stores
 * the flag before calling the caller's callback. Submitting closes the dialog whether or not the
 * input matched.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.qualenex.common.utils.Base64Utils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogDebugBinding
import com.lorvodex.xhs.xhsstorage.XhsKV

class DebugDialog(context: Context) : Dialog(context, R.style.FullWidthDialog) {

    lateinit var binding: DialogDebugBinding

    var onPassed: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogDebugBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        window?.let {
            it.setGravity(Gravity.CENTER)
            // Touching outside the dialog cannot close it, so only the two buttons dismiss it.
            setCanceledOnTouchOutside(false)
        }

        val params: WindowManager.LayoutParams? = window?.attributes
        params?.apply {
            width = context.resources.getDimensionPixelSize(R.dimen.dp_270)
            height = context.resources.getDimensionPixelSize(R.dimen.dp_156)
        }
        window?.attributes = params

        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.tvCancel.setOnClickListener { onCancelClick() }
        binding.tvConfirm.setOnClickListener { onPasscodeSubmit() }
    }

    private fun onCancelClick() {
        dismiss()
    }

    private fun onPasscodeSubmit() {
        // 口令正确时才回调
        if (binding.input.text.toString() == Base64Utils.decodeString("ZGQyNTA3MDk=")) {
            onPassed?.invoke()
        }
        // The dialog is dismissed after a wrong entry as well, with no retry.
        dismiss()
    }

    companion object {
        fun openDebugPage(
            context: Context,
            onPassed: (() -> Unit)?,
        ) {
            // Once the flag is true, the dialog is never shown again.
            if (XhsKV.getKV("debug").getBoolean("has_debug_pass_check", false)) {
                onPassed?.invoke()
                return
            }

            DebugDialog(context).apply {
                this.onPassed = {
                    XhsKV.getKV("debug").putBoolean("has_debug_pass_check", true)
                    onPassed?.invoke()
                }
                show()
            }
        }
    }
}
