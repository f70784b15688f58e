/*
 * A centred alert with a single button that inflates its own layout and fills a title and a body
 * from the messages list. Confirming runs onConfirm, then dismiss, which runs onDismissed.
 * messages must be set before onCreate, because bindMessages reads it only there.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualenex.diandian.databinding.DialogOneBtnCommonLayoutBinding

class OneBtnCommonDialog(context: Context) : Dialog(context) {

    var onConfirm: (() -> Unit)? = null

    // dismiss 回调
    var onDismissed: (() -> Unit)? = null

    lateinit var binding: DialogOneBtnCommonLayoutBinding

    fun onConfirmClicked(view: View) {
        onConfirm?.invoke()
        dismiss()
    }

    /**
     * The first entry becomes the title and the rest become the body, so ["A","B","C"] gives the
     * title "A" and the body "B\nC". A single entry fills both the title and the body.
     */
    var messages: List<String>? = null

    fun bindMessages() {
        binding.btnConfirm.setOnClickListener {
            onConfirmClicked(it)
        }

        // With null messages, both text views keep their layout text, but the button listener is
        // already attached.
        if (messages == null) {
            return
        }

        messages!!.let {
            when (it.size) {
                0 -> {
                    binding.tvTitle.text = ""
                }

                1 -> {
                    binding.tvTitle.text = it[0]
                }

                else -> {
                    binding.tvTitle.text = it.slice(0..0).joinToString(" ")
                }
            }
        }

        messages!!.let {
            when (it.size) {
                0 -> {
                    binding.tvContent.text = ""
                }

                1 -> {
                    binding.tvContent.text = it[0]
                }

                else -> {
                    binding.tvContent.text = it.slice(1..it.size - 1).joinToString("\n")
                }
            }
        }
    }

    /**
     * onDismissed also fires after a confirm, because onConfirmClicked ends by calling dismiss.
     */
    override fun dismiss() {
        super.dismiss()
        onDismissed?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogOneBtnCommonLayoutBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // 设置弹出层布局，设置居中显示
        window?.setGravity(Gravity.CENTER)
        val lp = window?.attributes
        // Converts 270dp to pixels using the system display metrics rather than the context's.
        lp?.width =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 270F, Resources.getSystem().displayMetrics).toInt()
        lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        bindMessages()
    }
}
