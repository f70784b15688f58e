/*
 * A centred dialog 270 dp wide whose title, message and button labels come from public properties.
 * These properties are read only in onCreate, so they must be set before the first show, and a
 * null value keeps the layout's own text. Each button runs its optional callback and then
 * dismisses.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogPermissionLayoutBinding

/**
 * 权限 dialog
 */
class PermissionDialog(context: Context) : Dialog(context, R.style.FullWidthDialog) {
    private lateinit var binding: DialogPermissionLayoutBinding

    var title: String? = null

    var message: String? = null

    var cancelText: String? = null

    var confirmText: String? = null

    var confirmCallback: (() -> Unit)? = null

    var cancelCallback: (() -> Unit)? = null

    private fun bindViews() {
        if (title != null) {
            binding.titleText.text = this.title
        }
        if (message != null) {
            binding.messageText.text = this.message
        }
        if (cancelText != null) {
            binding.cancelButton.text = this.cancelText
        }
        if (confirmText != null) {
            binding.confirmButton.text = this.confirmText
        }
        binding.cancelButton.setOnClickListener {
            cancelCallback?.invoke()
            dismiss()
        }

        binding.confirmButton.setOnClickListener {
            confirmCallback?.invoke()
            dismiss()
        }
    }

    /**
     * Cancelling, for example with the back key, reaches cancelCallback through this override. The
     * cancel button calls dismiss() rather than cancel(), so the callback runs once either way.
     */
    override fun cancel() {
        super.cancel()
        cancelCallback?.invoke()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogPermissionLayoutBinding.inflate(LayoutInflater.from(context))

        setContentView(binding.root)
        window?.setGravity(Gravity.CENTER)

        val params =  window?.attributes
        // The width converts 270 dp with the system display metrics; for example, at density 3.0
        // it becomes 810 px. The height wraps the content.
        params?.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,  270f,
            Resources.getSystem().displayMetrics
        ).toInt()
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes  = params

        bindViews()
    }

}
