/*
 * Shows a bottom sheet that gates login on privacy agreement. The binding is inflated in init.
 * onCreate then sets up the protocol text and agree icon, binds the close and login buttons, and
 * paints the icon from the stored flag. A login tap goes straight to the login activity when the
 * flag is set. Otherwise it opens LoginPrivacyCheckDialog, whose confirm sets the flag, repaints
 * the icon and then starts login. Each method first asks PatchProxy whether it handles the call,
 * and returns early if it does.
 */
package com.qualenex.diandian.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qualenex.common.utils.Utils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogOtherLoginBinding
import com.qualenex.diandian.dialog.LoginPrivacyCheckDialog
import com.qualenex.diandian.utils.GlobalData
import com.qualenex.diandian.utils.ThemeManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 * Bottom sheet that asks for privacy agreement before login. The agreement state is read from and
 * written to GlobalData.flagFour, not held here.
 */
class OtherLoginDialog constructor (val activity: FragmentActivity) : BottomSheetDialog(activity) {

    private val logTag = "dian-OtherLoginDialog"
    /**
     * Invoked after every dismissal that reaches super.dismiss, including the one from the close
     * button; when null, nothing is notified.
     */
    var dismissCallback: (() -> Unit)? = null

    private  lateinit var binding:DialogOtherLoginBinding

    init {
        // Inflated in init rather than onCreate so that binding is already set when the helpers
        // called from onCreate read it.
        binding = DialogOtherLoginBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
    }

    override fun dismiss() {
        // When PatchProxy reports the call handled, neither the dismissal nor the callback runs.
        if (PatchProxy.proxyVoid0Para(this, OtherLoginDialog::class.java, 94835)) {
            return
        }
        super.dismiss()
        // Runs after super.dismiss, so the callback sees the sheet already dismissed.
        dismissCallback?.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid1Para(savedInstanceState, this, OtherLoginDialog::class.java, 94834)) {
            return
        }
        super.onCreate(savedInstanceState)
        initView()
        bindListeners()
        // Runs after initView so the icon shows the current GlobalData.flagFour value when
        // the sheet opens.
        updateAgreeIcon()
    }

    /**
     * 点击登录按钮
     */
    private fun onLoginClick(view: View) {
        if (PatchProxy.proxyVoid2Para(this, view, null, OtherLoginDialog::class.java, 94842)) {
            return
        }
        // The shared flag is read at tap time, so a toggle made through the icon or the agree text
        // just before is honoured.
        if (GlobalData.getFlagFour()) {
            // 同意协议，直接进入登录/注册页
            MainService.startLoginActivity(this.activity)
        } else {
            showPrivacyDialog()
        }
    }

    /**
     * 关闭
     */
    private fun onCloseClick(view: View) {
        if (PatchProxy.proxyVoid2Para(this, view, null, OtherLoginDialog::class.java, 94841)) {
            return
        }
        dismiss()
    }

    /**
     * 同意协议
     */
    private fun onAgreeClick(view: View) {
        if (PatchProxy.proxyVoid2Para(this, view, null, OtherLoginDialog::class.java, 94840)) {
            return
        }
        // Toggles rather than sets: two taps give false -> true -> false, and the icon is
        // repainted after each one.
        GlobalData.setFlagFour(!GlobalData.getFlagFour())
        updateAgreeIcon()
    }

    //绑定事件
    private fun bindListeners() {
        if (PatchProxy.proxyVoid0Para(this, OtherLoginDialog::class.java, 94837)) {
            return
        }
        // Only the close and phone-login buttons are wired here; the agree icon is wired in
        // initView.
        binding.closeIcon.setOnClickListener{ view -> onCloseClick(view) }
        binding.phoneLoginIcon.setOnClickListener{ view -> onLoginClick(view) }
    }

    private fun initView() {
        if (PatchProxy.proxyVoid0Para(this, OtherLoginDialog::class.java, 94836)) {
            return
        }
        val msg = context.getString(R.string.fast_login_agree_privacy_message)
        val blueColor = ContextCompat.getColor(context, R.color.privacy_text_color)
        val blackColor = ContextCompat.getColor(context, R.color.black_99)

        // 用户服务协议
        val userServiceStr = context.getString(R.string.user_service_text)
        // Each ClickableWord carries a string, a color and a tap action, and all three are handed
        // to Utils.setMultiColoredClickableText below.
        val clickableWord1 = Utils.ClickableWord(userServiceStr, blueColor, {
            MainService.openWebPage(context, "https://www.vendor.example/protocol?protocolName=terms")
        })

        // 隐私政策
        val privacyStr = context.getString(R.string.privacy_policy_text)
        val clickableWord2 = Utils.ClickableWord(privacyStr, blueColor, {
            MainService.openWebPage(context, "https://www.vendor.example/protocol?protocolName=privacy")
        })

        // 已阅读并同意
        val readAgreeStr = context.getString(R.string.read_agree_text)
        // Unlike the icon, tapping this text only ever sets the flag to true, so it cannot
        // withdraw agreement.
        val clickableWord3 = Utils.ClickableWord(readAgreeStr, blackColor, {
            GlobalData.setFlagFour(true)
            updateAgreeIcon()
        })

        val subList = mutableListOf<Utils.ClickableWord>()
        subList.add(clickableWord1)
        subList.add(clickableWord2)
        subList.add(clickableWord3)

        binding.protocolIcon.setOnClickListener {
            onAgreeClick(it)
        }

        binding.protocolText.run {
            // run makes protocolText the receiver, so it is passed as this.
            Utils.setMultiColoredClickableText(this, msg, subList)
        }
    }

    private fun updateAgreeIcon() {
        if (PatchProxy.proxyVoid0Para(this, OtherLoginDialog::class.java, 94839)) {
            return
        }
        // A false result from supportsDarkTheme forces the light icon, whatever the system mode is.
        val forcedLightMode = !ThemeManager.supportsDarkTheme()
        val isNightMode = if (forcedLightMode) {
            false
        } else {
            ThemeManager.isDarkMode(context)
        }
        XHSLog.r(logTag, "isNightMode：" + isNightMode + " forcedLight=" + forcedLightMode)
        // Night mode changes only the selected icon; the unselected icon is the same in both
        // modes.
        if (GlobalData.getFlagFour()) {
            if (isNightMode) {
                binding.protocolIcon.setImageResId(R.drawable.icon_selected_night)
            } else {
                binding.protocolIcon.setImageResId(R.drawable.icon_chat_selected)
            }
        } else {
            binding.protocolIcon.setImageResId(R.drawable.icon_select_agree)
        }
    }

    private fun showPrivacyDialog() {
        if (PatchProxy.proxyVoid0Para(this, OtherLoginDialog::class.java, 94838)) {
            return
        }
        val privacyDialog = LoginPrivacyCheckDialog(activity)
        // The flag is set before login starts, so on return this sheet shows the checked icon and
        // a later login tap skips this dialog.
        privacyDialog.setConfirmCallBack {
            GlobalData.setFlagFour(true)
            updateAgreeIcon()
            MainService.startLoginActivity(activity)
        }
        privacyDialog.show()
    }
}
