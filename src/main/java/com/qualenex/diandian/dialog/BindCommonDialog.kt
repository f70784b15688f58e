/*
 * A centred confirmation dialog, 270dp wide, with a title, a message and cancel and confirm
 * buttons. Text comes from the constructor, and the button labels default to the cancel and
 * confirm string resources. onCreate inflates the binding, sizes the window and calls bindContent,
 * which fills the views and wires the buttons. Callbacks from the setters are looked up at click
 * time, and each button runs its callback and then dismisses.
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
import com.qualenex.diandian.databinding.DialogBindCommonLayoutBinding

/** 通用双按钮确认弹窗（标题、内容、取消按钮、确认按钮） */
open class BindCommonDialog(
    context: Context,
    private val title: String?=null,
    private val message: String?=null,
    private val cancelStr: String = context.getString(R.string.cancel),
    private val confirmStr: String = context.getString(R.string.confirm)
) : Dialog(context, R.style.FullWidthDialog) {
    private lateinit var binding: DialogBindCommonLayoutBinding

    private var confirmCallback: (() -> Unit)? = null
    private var cancelcCallback: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogBindCommonLayoutBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        window?.setGravity(Gravity.CENTER)
        //设置宽度270dp，高度自适应
        window?.attributes?.apply {
            // 270dp is converted with the system display metrics, for example 810px at density
            // 3.0.
            width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                270f,
                Resources.getSystem().displayMetrics
            ).toInt()
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }.also { window?.attributes = it }

        // This runs after setContentView so that the bound views are already attached.
        bindContent()
    }

    private fun bindContent() {
        binding.cancelButton.text = cancelStr
        binding.confirmButton.text = confirmStr

        // The callback runs before dismiss. A null callback still dismisses the dialog.
        binding.cancelButton.setOnClickListener {
            cancelcCallback?.invoke()
            dismiss()
        }

        binding.confirmButton.setOnClickListener {
            confirmCallback?.invoke()
            dismiss()
        }

        // A null title or message leaves the layout's own text in place.
        if(title!=null) {
            binding.titleText.text = title
        }

        if(message!=null) {
            binding.messageText.text = message
        }
    }

    /** 设置确认回调 */
    fun setConfirmCallback(callback: (() -> Unit)?) {
        // The callback is read when the button is clicked, so it can be set before or after show.
        confirmCallback = callback
    }

    /** 设置取消回调 */
    fun setCancelCallback(callback: (() -> Unit)?) {
        cancelcCallback = callback
    }
}
