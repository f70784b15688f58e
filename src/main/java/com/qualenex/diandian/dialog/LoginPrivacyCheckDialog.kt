/*
 * A centered, fixed-width dialog asks the user to accept the user agreement and the privacy
 * policy. onCreate inflates the binding and sizes the window, then initView wires both buttons and
 * builds the message, in which two phrases open web pages through MainService. Agree runs the
 * callback set through setConfirmCallBack and then dismisses; cancel only dismisses.
 */
package com.qualenex.diandian.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.qualenex.common.utils.Utils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogCheckLoginBinding

class LoginPrivacyCheckDialog(context: Context) : Dialog(context, R.style.FullWidthDialog) {

    /**
     * Null means agreeing only closes the dialog. It is read at tap time, so it can be set any
     * time before the user taps agree.
     */
    private var confirmCallBack: (() -> Unit)? = null
    // 使用 lateinit 声明绑定变量
    lateinit var binding: DialogCheckLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化绑定
        binding = DialogCheckLoginBinding.inflate(LayoutInflater.from(context))
        // binding is lateinit and initView reads it, so it must be assigned here first; reading it
        // before onCreate throws UninitializedPropertyAccessException.
        setContentView(binding.root)

        // 设置弹出窗口居中
        window?.setGravity(Gravity.CENTER)

        // 设置固定宽度，高度自适应
        val params = window?.attributes
        // The width comes from the dp_270 dimension resource, converted to whole pixels. The
        // height wraps the content.
        params?.width = context.resources.getDimensionPixelSize(R.dimen.dp_270)
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Assigning the attributes back is what applies the edited width and height to the window.
        window?.attributes = params

        // 初始化视图
        initView()
    }
    private fun initView() {
        val context = context
        binding.cancelText.setOnClickListener(::onCancelClick)
        binding.agreeText.setOnClickListener(::onConfirmClick)
        val title = context.getString(R.string.login_privacy_dialog_new_message)
        val clickColor = ContextCompat.getColor(context, R.color.privacy_text_color)
        val serviceText = context.getString(R.string.user_agreement_text)
        // Each ClickableWord pairs a phrase, its color and a tap action. The phrases come from
        // string resources separate from the title.
        val list = listOf(
            Utils.ClickableWord(serviceText, clickColor) {
                MainService.openWebUrl(context, "https://www.app.example/protocol?protocolName=terms")
            },

            Utils.ClickableWord(context.getString(R.string.privacy_agreement_text), clickColor) {
                MainService.openWebUrl(context, "https://www.app.example/protocol?protocolName=privacy")
            }
        )
        Utils.setMultiColoredClickableText(binding.messageText, title, list)
    }

    fun setConfirmCallBack(callBack: (() -> Unit)?) {
        confirmCallBack = callBack
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        confirmCallBack?.invoke()
        dismiss()
    }

}
