/*
 * Presents a full-screen consent prompt that the user either accepts or must leave the app over.
 * Agreeing runs the callback given to show and closes the fragment. Disagreeing, pressing back, or
 * calling show without a FragmentActivity ends the process with exitProcess(0). The message text
 * is given two coloured clickable words that pass the agreement page addresses to
 * MainService.openWebPage. show sets the callback on the new instance before adding it through the
 * activity's fragment manager.
 */
package com.qualenex.diandian.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.qualenex.common.utils.Utils
import com.qualenex.common.utils.Utils.ClickableWord
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogUserPrivacyBinding
import kotlin.system.exitProcess

internal class UserPrivacyDialog : DialogFragment() {
    private lateinit var binding: DialogUserPrivacyBinding
    private var agreeCallBack: (() -> Unit)? = null

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        // Returns early if the fragment is detached. The captured context is also the one the link
        // clicks use.
        val context = context ?: return
        binding.disagree.setOnClickListener {
            exitProcess(0)
        }
        binding.agree.setOnClickListener {
            // The callback runs before dismiss, so it executes while the fragment is still
            // attached.
            agreeCallBack?.invoke()
            dismiss()
        }
        val hintText = getString(R.string.user_privacy_dialog_message)
        val textColor = ContextCompat.getColor(context, R.color.login_privacy_text)
        val clickableWords = listOf(
            ClickableWord("《用户协议》", textColor) {
                MainService.openWebPage(
                    context,
                    "https://www.app.example/protocol?protocolName=terms"
                )
            },
            ClickableWord("《隐私协议》", textColor) {
                MainService.openWebPage(
                    context,
                    "https://www.app.example/protocol?protocolName=privacy"
                )
            },
        )

        Utils.setMultiColoredClickableText(binding.message, hintText, clickableWords)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setDialogCancelable(cancelable: Boolean) {
        // The outer parent closes the dialog on a tap only when cancelable is true. The inner
        // layout gets an empty listener, so taps on the content are consumed and never reach the
        // parent.
        binding.layout.parent.let {
            (it as? View)?.setOnClickListener { view ->
                if (cancelable) dismiss()
            }
            binding.layout.setOnClickListener { /* 防止点击父View响应而设置的空实现 */ }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 修改背景颜色不透明度
        dialog?.window?.setBackgroundDrawableResource(R.color.black_30)
        // 设置不能返回消失
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is treated as refusal and ends the process instead of closing the dialog.
                // Other keys return false, so normal key handling continues.
                exitProcess(0)
            } else {
                false
            }
        }

        binding = DialogUserPrivacyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val lp = window.attributes
            // MATCH_PARENT in both directions makes the window cover the whole screen, so the
            // tinted background fills the page.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.gravity = Gravity.CENTER
            window.attributes = lp
            // 让禁止点击窗口区域以外区域消失
            setDialogCancelable(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView runs here because binding is assigned in onCreateView, which runs before this
        // callback.
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        /**
         * 展示用户隐私弹窗
         * @param context 必须为FragmentActivity Context，否则会直接退出app，DialogFragment要求
         * @param agreeCallBack 用户点击同意回调
         */
        fun show(context: Context, agreeCallBack: (() -> Unit)?) {
            // exitProcess never returns, which lets context be smart-cast to FragmentActivity
            // below.
            if (context !is FragmentActivity) {
                exitProcess(0)
            }
            val dialog = UserPrivacyDialog()
            dialog.agreeCallBack = agreeCallBack
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state, where commit would throw.
            context.supportFragmentManager.beginTransaction()
                .add(dialog, "")
                .commitAllowingStateLoss()
        }
    }
}
