/*
 * Runs the phone verification code screen used for phone login and for binding or changing a bound
 * phone. onCreate reads the phone, zone and bind flags from the intent, then links six
 * single-digit boxes so focus moves forward on entry and back on delete, and starts a 60-second
 * resend countdown. When the sixth box gets a digit and the assembled code has six characters,
 * checkVerifyCode sends it to the login or bind check endpoint on an IO coroutine, then switches
 * to the main thread for UI updates. A login success saves the session and routes to a pending
 * scheme or the main page. Other successes just close the login screens.
 */
package com.qualenex.diandian.activity

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.util.Log
import android.view.KeyEvent
import android.view.animation.LinearInterpolator
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.account.AccountManager
import com.qualenex.common.network.HttpError
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.utils.core.KeyboardUtils
import com.qualenex.common.utils.NetworkUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.setPaddingTop
import com.qualenex.common.view.show
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.RequestCheckVerifyCode
import com.qualenex.diandian.bean.RequestVerifyCode
import com.qualenex.diandian.bean.UserInfoBean
import com.qualenex.diandian.databinding.ActivityVerifyCodeBinding
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.LoginRepository
import com.qualenex.diandian.scheme.PendingSchemeCache
import com.qualenex.diandian.utils.GlobalData
import com.lorvodex.push.PushManager
import com.lorvodex.push.RouterManager
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 手机号验证码页：发送并校验验证码，用于手机号登录或绑定/换绑手机号。
 */
class VerifyCodeActivity : BaseActivity() {
    /**
     * Inflated in onCreate before initView, so every later view access depends on that order.
     */
    private lateinit var binding: ActivityVerifyCodeBinding

    private var phoneNumber: String? = null
    private var phoneZone: String? = null
    private var isBind: Boolean = false // 进入目的：绑定(true) 还是登录(false)
    private var isPhoneChangeBind: Boolean = false // 设置页修改手机号时传入

    /**
     * Filled in initView. onResume calls first() on it, which works because onCreate always runs
     * before onResume.
     */
    private lateinit var editTexts: MutableList<EditText>

    private val loginRepository = LoginRepository()

    /**
     * True from the first tick until onFinish. The resend click listener checks it, so taps during
     * the countdown are ignored.
     */
    private var counting = false
    /**
     * Holds the full code only once all six boxes are non-empty. checkVerifyCode sends it, and a
     * failed check resets it to "".
     */
    private var verifyCodeText: String? = null

    /**
     * Spins the loading view while a check request is in flight. It is started in checkVerifyCode
     * and cancelled when the response arrives or in onDestroy.
     */
    private var countdownAnimator: ObjectAnimator? = null

    /**
     * Runs for 60 000 ms with a tick every 1 000 ms. It is started on entry and again after each
     * successful resend.
     */
    private val countDownTimer = object : CountDownTimer(1000 * 60, 1000){
        override fun onFinish() {
            // Clearing the flag lets the next resend tap call verifyCode.
            counting = false
                      binding.resendCode.text = "重新发送"
            binding.resendCode.setTextColor(getColor(R.color.login_retry_text))
        }

        override fun onTick(millisUntilFinished: Long) {
            counting = true
            // Integer division truncates, so 59 400 ms left shows as 59s.
            val seconds = (millisUntilFinished / 1000)
            binding.resendCode.text = "重新发送（${seconds}s）"
            binding.resendCode.setTextColor(getColor(R.color.login_phone_reset))
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces light mode for this screen only.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        binding = ActivityVerifyCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.setStatusBarTransparent(this)
        // The status bar is made transparent just above, so the root is padded by its height to
        // keep content below it.
        binding.root.setPaddingTop(StatusBarUtils.getStatusBarHeight(this))
        // Must run before initView, which formats the message text from phoneZone and phoneNumber.
        readIntentExtras()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Focus returns to the first box on every resume, not only on first launch.
        editTexts.first().requestFocus()
    }

    override fun onDestroy() {
        // Stops the timer and spinner so neither updates views after the activity is gone.
        countDownTimer.cancel()
        countdownAnimator?.cancel()
        super.onDestroy()
    }

    /**
     * 从 intent 读取手机号、区号以及绑定/换绑标识。
     */
    private fun readIntentExtras() {
        phoneNumber = intent.getStringExtra(EXTRA_PHONE_NUMBER)
        phoneZone = intent.getStringExtra(EXTRA_PHONE_ZONE)
        isBind = intent.getBooleanExtra(EXTRA_IS_BIND, false)
        isPhoneChangeBind = intent.getBooleanExtra(EXTRA_IS_PHONE_CHANGE_BIND, false)
    }

    private fun initView() {
        editTexts = mutableListOf(
            binding.codeInputOne,
            binding.codeInputTwo,
            binding.codeInputThree,
            binding.codeInputFour,
            binding.codeInputFive,
            binding.codeInputSix
        )
        // The callback only stores the code; submission is triggered separately by the sixth box's
        // listener.
        bindEditTexts(editTexts) { verifyCodeText = it } //扩展方法 单独注册一起监听的代码


        binding.verifyCodeMessage.text = getString(R.string.phone_login_verify_code_message, "${phoneZone}  $phoneNumber")
        binding.resendCode.setOnClickListener {
            // Outside the countdown a tap requests a new code; during it nothing happens.
            if (!counting) verifyCode()
        }

        // Auto-submits only when the last box is non-empty and the stored code is exactly six
        // characters long.
        binding.codeInputSix.doAfterTextChanged {//自动完成
            if (!it.isNullOrEmpty() && verifyCodeText?.length == 6) {
                checkVerifyCode()
            }
        }

        binding.back.setOnClickListener {
            finish()
        }

        // One full turn per second, repeated without end, at a constant linear speed.
        countdownAnimator = ObjectAnimator.ofFloat(binding.loading, "rotation", 0f, 360f).apply {
            duration = 1000L
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = LinearInterpolator()
        }

        // The countdown starts on entry, so the first resend is possible only after 60 seconds.
        countDownTimer.start()

    }

    /**
     * 将多个验证码输入框绑定为一个整体，并在所有输入框都填满后把最终字符串回调给调用方。
     *
     * - [onVerifyCodeReady] 
     *   负责保存/使用完整的验证码结果，业务侧可以在这里更新 verifyCodeText
     *   或发起下一步校验。
     */
    fun bindEditTexts(editTexts: List<EditText>, onVerifyCodeReady: (String) -> Unit) {
        // The first box gets no previous neighbour and the last box gets no next neighbour, so
        // focus never moves past either end.
        editTexts.forEachIndexed { index, editText ->
            val nextEditText = if (index < editTexts.size - 1) editTexts[index + 1] else null
            val previousEditText = if (index > 0) editTexts[index - 1] else null

            editText.setSingleDigitInput(nextEditText, previousEditText, onVerifyCodeReady, editTexts)
        }
    }

    /**
     * 单个 EditText 的单字符输入规则。
     *
     * - [nextEditText] 输入一位后焦点移到下一个输入框。
     * - [previousEditText] 当前框为空时按删除键，清空上一个输入框并聚焦到它。
     * - [onVerifyCodeReady] 当所有输入框都有内容时，把完整验证码交给外层。
     * - [editTexts] 用来判断完整验证码是否已经填完；只要还有一个框为空，就不回调。
     */
    fun EditText.setSingleDigitInput(nextEditText: EditText?, previousEditText: EditText?, onVerifyCodeReady: ((String) -> Unit)?, editTexts: List<EditText>?) {
        // The number keyboard is shown, and LengthFilter(1) caps each box at one character.
        this.inputType = android.text.InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(android.text.InputFilter.LengthFilter(1))
        addTextChangedListener(object : android.text.TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Runs only when a box now holds one character; clearing a box neither moves focus
                // nor fires the callback.
                if (s?.length == 1) {
                    nextEditText?.requestFocus()
                    if (editTexts != null) {
                        // For example, boxes "1","2","","4","5","6" give no callback, while six
                        // filled boxes join into "123456".
                        val allFilled = editTexts.all { it.text.toString().isNotEmpty() }
                        if (allFilled) {
                            val fullText = editTexts.joinToString("") {
                                it.text.toString()
                            }

                            onVerifyCodeReady?.invoke(fullText)
                        }

                    }
                }
            }

        })

        setOnKeyListener { v, keyCode, event ->
            if(keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                // Delete on a non-empty box falls through to default editing. Returning false
                // below never consumes the key.
                if (this.text.isEmpty()) {
                    // 聚焦到上一个编辑框
                    previousEditText?.let {
                        previousView ->
                        previousView.text.clear()
                        previousView.requestFocus()
                        previousView.setSelection(0)
                    }
                }
            }
            false
        }
    }

    /**
     * 校验验证码：登录时走登录校验接口，绑定时走绑定校验接口。
     *
     * - 成功且非绑定、返回 [UserInfoBean] 时，保存登录信息并进入 [onLoginSuccess]；
     *   其余成功情况直接关闭登录相关页面。
     * - 失败时清空已输入的验证码并按登录/绑定流程分别提示错误。
     */
    private fun checkVerifyCode() {
        // Spaces are stripped from the number. If the number is null the method returns before
        // showing the spinner.
        val phone  = phoneNumber?.replace(" ", "") ?: return
        binding.loading.show()
        // Resend is hidden while the check is pending and shown again when the response arrives.
        binding.resendCode.hide()
        countdownAnimator?.start()
        lifecycleScope.launch(Dispatchers.IO){
            // isBind chooses the endpoint. Unlike verifyCode, the zone is passed here without
            // removing "+".
            val response = if (isBind.not()) loginRepository.checkVerifyCode(RequestCheckVerifyCode(phoneZone ?: "", phone, verifyCodeText ?: "")) else loginRepository.checkBindVerifyCode(RequestCheckVerifyCode(phoneZone ?: "", phone, verifyCodeText ?: ""))
            // Views are touched only after switching back to the main thread.
            withContext(Dispatchers.Main){
                binding.loading.hide()
                binding.resendCode.show()
                countdownAnimator?.cancel()

                if (response.isSuccess) {
                    val data = response.data
                    // Only a login whose payload is a UserInfoBean takes this branch; a bind
                    // success, or a login success with other data, just closes the login screens.
                    if (!isBind && data is UserInfoBean) {
                        GlobalData.setFlagThree(true)
                        saveUserInfo(data.userId,data.session,data.newUser)
                        //仅登录流程：在收服务器返回的登录 session 后上报端侧登录成功
                        reportPhoneLoginSuccess()
                        onLoginSuccess()
                    } else {
                        // 关闭登录相关页面
                        MainService.finishLoginActivities()
                    }
                } else {
                    // Resetting the stored code stops the sixth box's listener from resubmitting
                    // until all boxes trigger the callback again.
                    verifyCodeText = ""
                    val msg = response.msg
                    // The phone-change flag sends errors down the bind path even when isBind is
                    // false.
                    if (isBind || isPhoneChangeBind) {
                        // “换绑/绑定”这条链路上的特殊错误码特判/命中。
                        val code = response.code
                        // For code 4101 or 4102, the message (or the fallback text) goes to
                        // AccountSettingActivity.setNextResumeToast and the login screens close.
                        // Any other code shows "绑定失败" and stays on this page.
                        if (code == 4101 || code == 4102) {
                            // 记录提示并关闭登录相关页面
                            AccountSettingActivity.setNextResumeToast(msg ?: "该手机号已被绑定")
                            MainService.finishLoginActivities()
                        } else {
                            // 提示绑定失败
                            CommonToast.showToastWithMask(this@VerifyCodeActivity, "绑定失败")
                        }
                    } else {// 登录流程
                        // A login failure with an empty message shows nothing.
                        if (!msg.isNullOrEmpty()) {//仅登录流程：普通登录失败提示。
                            val code = response.code
                            //除了这个，其他都弹框
                            if (code == null || code != HttpError.COMMON_ERROR.code){
                                CommonToast.showToastWithMask(this@VerifyCodeActivity, msg)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun reportPhoneLoginSuccess() {
        UBATrackerUtils.reportPhoneLoginSuccess()
    }

    private fun saveUserInfo(userId: String?, session: String?, isNewUser: Boolean?) {
        // "phone" is passed as the login type here and to the guide state below.
        AccountManager.updateUserInfo(userId, session, "phone")
        Settings.updateGuideStateOnLogin("phone")
        // A null newUser is treated as false.
        AccountManager.updateNewUser(isNewUser == true)
        PushManager.registerId()
    }

    /**
     * 验证码登录成功后的收口逻辑。
     *
     * - 上报登录成功并收起键盘。
     * - 若存在待处理的 scheme，回放它并关闭登录相关页面。
     * - 否则启动 [MainService.startMainActivity] 回到主页，并通过 [MainService.finishLoginActivities]
     *   关闭登录相关页面。
     */
    private fun onLoginSuccess() {
        val ip = NetworkUtils.getIPAddress(true)
        UBATrackerUtils.loginSuccess(ip, phoneNumber ?: "")
        KeyboardUtils.hideSoftInput(this)

        // 仅登录流程：登录成功后若之前有 loginPending，回放一次。
        val pending = PendingSchemeCache.consumeLoginPending()
        // A non-empty pending scheme is dispatched instead of opening the main page, and the
        // method returns early.
        if (!pending.isNullOrEmpty()) {
            XHSLog.infoAppLog("dian-VerifyCode", "login success, replay loginPending: $pending")
            RouterManager.dispatchRewritten(pending)
            MainService.finishLoginActivities()
            return
        }

        // 回到主页面
        MainService.startMainActivity(this, null, false, true)
        MainService.finishLoginActivities()
    }
    private fun verifyCode(){
        // Spaces are removed from the number and "+" from the zone; null values are sent as "".
        val phone = phoneNumber?.replace(" ", "")
        val zone = phoneZone?.replace("+","")
        Log.d("===", "验证验证吗: $zone")
        lifecycleScope.launch (Dispatchers.IO){
            val response = if (isBind.not()) loginRepository.getVerifyCode(RequestVerifyCode(zone ?: "",phone ?: "" )) else  loginRepository.getBindVerifyCode(RequestVerifyCode(zone ?: "",phone ?: "" ))
            // A successful send restarts the 60-second countdown. A failure shows the server
            // message, or the generic error string when the message is empty.
            if (response.isSuccess) {
                //发送手机号验证码成功。
               countDownTimer.start()
            } else {
                val msg = response.msg
                if (msg.isNullOrEmpty().not()) {
                    response.msg?.let { CommonToast.showToast(it) }
                } else {
                    CommonToast.showToast(getString(R.string.login_request_error_toast))
                }
            }
        }
    }

    companion object {
        /**
         * These keys are read by readIntentExtras; whoever starts this screen must supply values
         * under the same keys.
         */
        private const val EXTRA_PHONE_NUMBER = "phone_number"
        private const val EXTRA_PHONE_ZONE = "phone_zone"
        private const val EXTRA_IS_BIND = "param_is_bind"
        private const val EXTRA_IS_PHONE_CHANGE_BIND = "phone_change_bind"
    }
}
