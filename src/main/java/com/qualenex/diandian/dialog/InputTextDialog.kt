/*
 * A bottom sheet for typing a chat message that restores the cached draft when it is created and
 * saves the field's text as the draft on every dismissal. Sending hands non-blank text to onSend,
 * then clears the field and dismisses, so the draft saved afterwards is empty.
 */
package com.qualenex.diandian.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.RequiresApi
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.common.utils.Utils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.databinding.DialogInputTextLayoutBinding
import com.qualenex.diandian.utils.ChatCache

class InputTextDialog(context: Context) : BottomSheetDialog(context) {

    lateinit var onSend: (text: String) -> Unit

    lateinit var binding: DialogInputTextLayoutBinding

    fun initViews() {
        binding.etInput.requestFocus()
        binding.btnSend.setOnClickListener { onSendClicked(it) }

        // 恢复缓存
        if (ChatCache.getDraft().isNotEmpty()) {
            Utils.setEditTextContent(binding.etInput, ChatCache.getDraft())
        }
    }

    @RequiresApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * Every way of closing runs this, including a successful send, so binding must already be
     * assigned.
     */
    override fun dismiss() {
        super.dismiss()

        // 保存未发送内容
        ChatCache.saveDraft(binding.etInput.text.toString())
    }

    private fun onSendClicked(view: View) {
        sendText()
    }

    fun sendText() {
        val text = binding.etInput.text

        // Whitespace-only input is refused with a toast, but accepted text is sent untrimmed.
        if (text.trim().isNotEmpty()) {
            onSend(binding.etInput.text.toString())
            // Clearing happens before dismiss so that the draft saved there is empty rather than a
            // copy of the sent text.
            binding.etInput.setText("")
            dismiss()
        } else {
            CommonToast.showToast("不能发送空白消息")
        }
    }
}
