/*
 * A full-screen DialogFragment asks for consent before fast login. Its dimmed window holds a
 * centered container of fixed size. newInstance stores the operator and callback on instance
 * fields. onCreateView sets the window flags and inflates the layout, onViewCreated builds the
 * message, and onStart sizes the window and the container. The wording and the first clickable
 * phrase depend on the operator. Agree runs the callback and then dismisses; disagree only
 * dismisses.
 */
package com.qualenex.diandian.dialog

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.qualenex.common.utils.Utils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.constant.PhoneOperator
import com.qualenex.diandian.databinding.DialogFastLoginLayoutBinding

class LoginPrivacyDialog : DialogFragment() {

    /**
     * Assigned only in newInstance. It may be null, in which case agreeing only closes the dialog.
     */
    private var agreeCallBack: (() -> Unit)? = null
    // 使用 lateinit 声明绑定变量
    private lateinit var binding: DialogFastLoginLayoutBinding
    /**
     * Null selects the generic message and makes the operator-terms link do nothing.
     */
    private var operator: PhoneOperator? = null

    private fun fullScreen() {
        // This runs from onCreateView, after DialogFragment has created its dialog. If there is no
        // dialog, the ?. calls skip all of it.
        dialog?.window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) // 隐藏状态栏
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) // 透明状态栏

            val currentApiVersion = Build.VERSION.SDK_INT
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) // 添加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 表示自己处理系统段栏
            setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色透明
            // 延伸内容到刘海屏区域（Android P 及以上需要设置）
            if (currentApiVersion >= Build.VERSION_CODES.P) {
                val lp = attributes
                // The attributes object is edited in place, so SHORT_EDGES lets the window lay out
                // into the cutout area on the short screen edges.
                lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fullScreen()
        // Window features must be requested before content is set on the dialog, which
        // DialogFragment does only after onCreateView returns.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This semi-transparent color fills the whole window behind the centered container and
        // gives the dimmed backdrop.
        dialog?.window?.setBackgroundDrawableResource(R.color.black_30) // 关键

        // attachToRoot is false because the fragment attaches the returned root itself.
        binding = DialogFastLoginLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            // 设置Dialog的全屏宽高

            attributes = attributes.apply {
                // The window is stretched to the full screen so that the black_30 background
                // covers everything.
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
            }
            // 设置弹出窗口居中
            val dialogWidth =  resources.getDimension(R.dimen.dp_270).toInt() // 270dp
            val dialogHeight = resources.getDimension(R.dimen.dp_188).toInt() // 188dp
            // 使用FrameLayout的LayoutParams
            val params = FrameLayout.LayoutParams(
                dialogWidth,
                dialogHeight
            ).apply {
                gravity = Gravity.CENTER // 居中显示
            }

            // 设置dialog_container的参数
            binding.dialogContainer.layoutParams = params
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initView needs only binding, which onCreateView has already assigned, so it can run
        // before super.
        initView()
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initView() {
        // If the fragment is not attached, nothing is wired and the message stays as in the
        // layout.
        val context = context ?: return
        binding.disagreeButton.setOnClickListener(::onDisagreeClick)
        binding.agreeButton.setOnClickListener(::onAgreeClick)

        var text = getString(R.string.phone_login_privacy_message)
        // With an operator, its name fills the argument of fast_login_privacy_message. Otherwise
        // phone_login_privacy_message is used as-is.
        if (operator != null) {
            val name = operator?.operatorName
            text = getString(R.string.fast_login_privacy_message, name)
        }
        val clickColor = ContextCompat.getColor(context, R.color.login_privacy_text)
        val privacyPolicyText = "\u300a${operator?.operatorName}认证服务条款\u300b"
        val serviceText = "\u300a${"用户协议"}\u300b"
        val privacyText = "\u300a${"隐私政策"}\u300b"
        val list = listOf(
            Utils.ClickableWord(privacyPolicyText, clickColor) {
                // The when covers every PhoneOperator constant plus null. Adding a constant stops
                // compilation until it gets a URL here.
                val url = when(operator) {
                    PhoneOperator.CMCC -> "https://wap.cmpassport.com/resources/html/contract2.html"
                    PhoneOperator.CUCC -> "https://ms.zzx9.cn/html/oauth/protocol2.html"
                    PhoneOperator.CTCC -> "https://e.189.cn/sdk/agreement/detail.do"
                    null -> ""
                }
                // The empty string from the null branch turns the tap into a no-op.
                if (url.isNotEmpty()) {
                    MainService.openWebUrl(context, url)
                }
            },
            Utils.ClickableWord(serviceText, clickColor) {
                MainService.openWebUrl(context, "https://www.app.example/protocol?protocolName=terms")
            },
            Utils.ClickableWord(privacyText, clickColor) {
                MainService.openWebUrl(context, "https://www.app.example/protocol?protocolName=privacy")
            }
        )
        Utils.setMultiColoredClickableText(binding.messageText, text, list)
    }

    private fun onDisagreeClick(view: View) {
        dismiss()
    }

    private fun onAgreeClick(view: View) {
        // The callback runs before dismiss, while the fragment is still showing.
        agreeCallBack?.invoke()
        dismiss()
    }

    companion object {
        /**
         * Either argument may be null. They are kept on instance fields, not in the arguments
         * bundle.
         */
        fun newInstance(operator: PhoneOperator?, agreeCallBack: (() -> Unit)?): LoginPrivacyDialog {
            val dialog = LoginPrivacyDialog()
            dialog.operator = operator
            dialog.agreeCallBack = agreeCallBack
            return dialog
        }
    }
}
