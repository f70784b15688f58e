/*
 * Shows a centred confirm/cancel dialog whose texts are stored by setters and copied into the
 * inflated layout once, in onCreate. Callers must therefore call the setters before show(),
 * because a setter called after the dialog was first created changes nothing on screen. Confirm
 * runs the stored callback and then dismisses, while cancel only dismisses.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogCommon2Binding

class UnSubScribeCommonDialog(context: Context) : Dialog(context, R.style.FullWidthDialog) {

    private lateinit var binding: DialogCommon2Binding

    private var title: String? = null

    private var message: String? = null

    private var cancelText: String? = null

    private var confirmText: String? = null

    private var confirmTextColor: Int? = null

    private var onConfirmListener: (() -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCommon2Binding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        window?.setGravity(Gravity.CENTER)
        var params = window?.attributes
        // Fixed size of 270 by 156 dp, converted with the system display metrics; at density 3.0,
        // for example, the window is 810 by 468 pixels.
        params?.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            270f,
            Resources.getSystem().displayMetrics
        ).toInt()
        params?.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            156f,
            Resources.getSystem().displayMetrics
        ).toInt()
        window?.attributes = params

        // 填充内容
        bindViews()
    }

    /**
     * Null fields are skipped, so the text the layout defines stays in place for them.
     */
    private fun bindViews() {

        // 填充内容
        title?.let {
            binding.tvTitle.text = it
        }

        message?.let {
            binding.tvMessage.text = it
        }

        cancelText?.let {
            binding.tvCancel.text = it
        }

        confirmText?.let {
            binding.tvConfirm.text = it
        }

        confirmTextColor?.let {
            binding.tvConfirm.setTextColor(it)
        }

        binding.tvCancel.setOnClickListener {
            dismiss()
        }

        // The callback runs before dismiss(), and a null callback still closes the dialog.
        binding.tvConfirm.setOnClickListener {
            onConfirmListener?.invoke()
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    fun setOnConfirmListener(onConfirmListener: (() -> Unit)?) {
        this.onConfirmListener = onConfirmListener
    }

    fun setCancelText(cancelText: String?) {
        this.cancelText = cancelText
    }

    fun setConfirmText(confirmText: String?) {
        this.confirmText = confirmText
    }

    fun setMessage(message: String?) {
        this.message = message
    }

    fun setTitle(title: String?) {
        this.title = title
    }
}
