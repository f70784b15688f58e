/*
 * Runs the phone-number screen that requests a verification code, either for login or for binding
 * or changing a bound number, and then opens the code-entry screen. onCreate inflates the layout,
 * wires listeners in initView, then reads the intent flags in updateTitleText that pick the title,
 * the button text and, through isBindMode, which repository call verifyCode makes. The agreement
 * state is kept in GlobalData's flag four rather than in this activity; resumeSelectedIcon and
 * updateLoginButtonState read it so the checkbox icon and the verify button follow it. verifyCode
 * sends the request on the IO dispatcher, then returns to the main thread to clear isVerifying and
 * either opens the next screen or shows a toast.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.utils.Utils
import com.qualenex.common.view.setPaddingTop
import com.qualenex.common.view.showIf
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.RequestVerifyCode
import com.qualenex.diandian.databinding.ActivityPhoneLoginBinding
import com.qualenex.diandian.dialog.LoginPrivacyCheckDialog
import com.qualenex.diandian.net.AntiSpamWalifyHandler
import com.qualenex.diandian.repository.LoginRepository
import com.qualenex.diandian.utils.GlobalData
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class PhoneLoginActivity: BaseActivity() {

    private lateinit var binding: ActivityPhoneLoginBinding
    private val loginRepository = LoginRepository()
    private val logTag = "dian-PhoneLoginActivity"
    /**
     * Set at the start of verifyCode and cleared on the main thread once the response arrives; the
     * verify button handler checks it so a second tap during a request sends nothing.
     */
    private var isVerifying = false

    /**
     * Spaces are stripped before the emptiness check, so a field holding only spaces starts no
     * request; no length check is made here.
     */
    private fun verifyIfPhoneNotEmpty() {
        if ((binding.phoneInput.text.toString().replace(" ", "")).isNotEmpty()) {
            verifyCode()
        }
    }

    /**
     * 是否是绑定手机号
     */
    private var isBindMode:Boolean = false
    /**
     * Both flags stay false until updateTitleText reads the intent in onCreate; only isBindMode
     * chooses the endpoint in verifyCode, while both are passed on to the next screen.
     */
    private var isChangeBind: Boolean = false
    private fun updateTitleText() {
        isChangeBind = intent.getBooleanExtra("PARAMS_IS_CHANGE_BIND", false)
        isBindMode = intent.getBooleanExtra("param_is_bind", false)
        // Change-bind takes precedence: with both extras true the title is the change-bind text.
        binding.tvTitle.text = if (isChangeBind) {
            "更换绑定手机号"
        } else {
            if (isBindMode) {
                "绑定手机号"
            }else{
                "手机号登录"
            }
        }

        binding.tvVerify.text = if (isChangeBind || isBindMode) {
            "验证并绑定"
        } else {
            "验证并登录"
        }
    }

    private fun initView() {
        // The zone and phone fields form the chain for setupDigitInputs, so once the zone field
        // holds four characters focus moves to the phone field.
        editTexts = listOf(binding.tvZone, binding.phoneInput)
        binding.ivBack.setOnClickListener {
            finish()
        }
        // The completion callback is empty, so filling both fields causes only focus moves;
        // setupDigitInputs also forces both fields to numeric input.
        setupDigitInputs(editTexts) {
        }

        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(editable: Editable?) {
                // The clear icon shows whenever the field has any text, spaces included, while the
                // button state uses the space-stripped text.
                binding.ivClear.showIf(editable != null &&( editable.isNotEmpty() ))
                updateLoginButtonState()
            }

        })

        // Flips the stored agreement flag, then resumeSelectedIcon refreshes the icon and the
        // button state from it.
        binding.layoutAgree.setOnClickListener {
            GlobalData.setFlagFour(!GlobalData.getFlagFour())
            resumeSelectedIcon()
        }

        // Without agreement the privacy dialog is shown instead; its confirm callback sets
        // agreement and sends the request itself.
        binding.tvVerify.setOnClickListener {
            if (!GlobalData.getFlagFour()) {
                showPrivacyDialog()
            } else {
                if (GlobalData.getFlagFour() && !isVerifying) {
                    verifyIfPhoneNotEmpty()
                }
            }
        }

        binding.ivClear.setOnClickListener {
            binding.phoneInput.setText("")
        }

        // Utils.setMultiColoredClickableText styles and links the listed words inside this full
        // sentence; the first two open protocol pages and the third toggles agreement like the
        // checkbox row.
        val entireText = getString(R.string.fast_login_agree_privacy_message)
        val deepBlueColor = ContextCompat.getColor(this, R.color.privacy_text_color)
        val lightBlackColor = ContextCompat.getColor(this, R.color.black_45)
        val textUserService = getString(R.string.user_service_text)
        val textPrivacyPolicy = getString(R.string.privacy_policy_text)
        val readAgree = getString(R.string.read_agree_text)

        val clickableWords = listOf(
            Utils.ClickableWord(textUserService, deepBlueColor) {
                val url = "https://www.service.example/protocol?protocolName=terms"
                MainService.openProtocolPage(this, url)
            },
            Utils.ClickableWord(textPrivacyPolicy, deepBlueColor) {
                val url = "https://www.service.example/protocol?protocolName=privacy"
                MainService.openProtocolPage(this, url)},
            Utils.ClickableWord(readAgree, lightBlackColor) {
                GlobalData.setFlagFour(!GlobalData.getFlagFour())
                resumeSelectedIcon()
            }
        )

        Utils.setMultiColoredClickableText(binding.tvProtocol, entireText, clickableWords)

    }

    /**
     * True only for an HttpException whose status code AntiSpamWalifyHandler.isVerifyRequired
     * accepts; any other error returns false and falls through to the message toast.
     */
    private fun Throwable.isAntiSpamError(): Boolean {
        if (this is HttpException) {
            val statusCode = this.code()
            if (AntiSpamWalifyHandler.isVerifyRequired(statusCode)) {
                return true
            }
        }
        return false
    }

    /**
     * Also called from onResume, so the icon and button are rebuilt from the stored flag each time
     * the screen returns to the foreground.
     */
    private fun resumeSelectedIcon() {
        XHSLog.r(logTag, "resumeSelectedIcon：${GlobalData.getFlagFour()}")
        if (GlobalData.getFlagFour()) {
            binding.ivAgree.setImageResId(R.drawable.icon_chat_selected)
        } else {
            binding.ivAgree.setImageResId(R.drawable.icon_select_agree)
        }
        updateLoginButtonState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 默认使用白天主题
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        binding = ActivityPhoneLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtils.setStatusBarTransparent(this)
        // 沉浸式状态栏
        binding.root.setPaddingTop(StatusBarUtils.getStatusBarHeight(this))
        // initView needs the binding set just above; updateTitleText running afterwards is enough
        // because a request can only start from a later user tap.
        initView()
        updateTitleText()
    }

    /**
     * editTexts was filled by initView in onCreate, so first() finds the zone field; focus then
     * ends on the phone field, which is requested last.
     */
    override fun onResume() {
        editTexts.first().requestFocus()
        super.onResume()
        resumeSelectedIcon()
        binding.phoneInput.requestFocus()
    }



    /**
     * 设置单个4位数字输入框的逻辑
     * text  EditText
     * next 下一个框，可选位置空，则不走自动焦点
     * previous 上一个框，可为空
     * toastOrJump 需要在所有输入框内容填充完毕后执行的函数，传入输入框总内容，如果为空，则不处理
     */
    private fun setSingleDigitInput(
        text: EditText,
        next: EditText?,
        previous: EditText?,
        toastOrJump: ((String) -> Unit)? = null,
        allBoxList: List<EditText>? = null
    ) {
        text.inputType = InputType.TYPE_CLASS_NUMBER

        text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Acts only when this field holds exactly four characters: focus moves to next, and if
            // every field in allBoxList is non-empty their texts are joined in order and passed to
            // toastOrJump; zone "0086" and phone "1380" give "00861380".
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 4) {
                    next?.requestFocus()
                    allBoxList?.let {
                        if (allBoxList.all { it.text.toString().isNotEmpty() }) {
                            val allText = allBoxList.joinToString("") { it.text.toString() }
                            toastOrJump?.invoke(allText)
                        }
                    }
                }
            }
        })
    }

    /**
     * Empty until initView assigns it, so onResume's first() depends on onCreate having run.
     */
    private var editTexts = listOf<EditText>()
     /**
      * 对输入框列表设置逻辑
      */
     private fun setupDigitInputs(
         editTexts: List<EditText>,
         onComplete: (String) -> Unit
     ) {
         // Each field gets the one at index i + 1 as next; the last gets null, so reaching four
         // characters there moves no focus.
         for (i in editTexts.indices) {
             val current = editTexts[i]
             val next = if (i < editTexts.size - 1) editTexts[i + 1] else null
             val previous = if (i > 0) editTexts[i - 1] else null
             setSingleDigitInput(current, next, previous, onComplete, editTexts)
         }
     }

    /**
     * 弹出隐私协议对话框
     */
    private fun showPrivacyDialog() {
        val dialog = LoginPrivacyCheckDialog(this)
        // Confirm stores agreement and refreshes the UI, then sends the request only if the phone
        // field has non-space text, the same test as verifyIfPhoneNotEmpty.
        dialog.setConfirmCallBack {
            GlobalData.setFlagFour(true)
            resumeSelectedIcon()
            // 同意协议后，如果是手机号登录页面，则点击获取验证码。如果在绑定手机号页面，
            // 则点击绑定手机号
            if (binding.phoneInput.text.toString().replace(" ", "").isNotEmpty()) {
                verifyCode()
            }
        }
        dialog.show()
    }

    /**
     * Enabled only when the space-stripped phone is non-empty and the agreement flag is set;
     * called from the phone watcher and from resumeSelectedIcon.
     */
    private fun updateLoginButtonState() {
        binding.tvVerify.isEnabled = binding.phoneInput.text.toString().replace(" ", "")
            .isNotEmpty() && GlobalData.getFlagFour()
    }

    private fun verifyCode() {
        isVerifying = true
        // Spaces are removed, so "138 0000 0000" is sent as "13800000000"; the zone text is sent
        // as typed.
        val phone = binding.phoneInput.text.toString().replace(" ", "")
        val countryCode = binding.tvZone.text.toString()
        lifecycleScope.launch(Dispatchers.IO) {
            var verifyCode: ApiResponse<String>
            val request = RequestVerifyCode(countryCode, phone)
            // Only isBindMode picks getBindVerifyCode; a change-bind intent without param_is_bind
            // uses getVerifyCode.
            if(!isBindMode) {
                verifyCode = loginRepository.getVerifyCode(request)
            }else {
                verifyCode = loginRepository.getBindVerifyCode(request)
            }
            // isVerifying, navigation and toasts are handled on the main thread after the network
            // call.
            withContext(Dispatchers.Main) {
                isVerifying = false
                if (verifyCode.isSuccess) {
                    goToMainPage(phone, countryCode)
                }else if (verifyCode.error?.isAntiSpamError() == true) {
                    // No toast is scheduled once the activity is destroyed.
                    if (isDestroyed)return@withContext
                    // The anti-spam toast is posted on the root view with a one-second delay
                    // instead of shown at once.
                    binding.root.postDelayed({
                        CommonToast.showToast(getString(R.string.login_request_error_toast))
                    }, 1000)
                } else {
                    // A non-empty server message is shown when present; otherwise the generic
                    // error string is used.
                    if (verifyCode.msg.isNullOrEmpty().not()) {
                        verifyCode.msg?.let { CommonToast.showToast(it) }
                    }else {
                        CommonToast.showToast(getString(R.string.login_request_error_toast))
                    }
                }
            }
            // Runs on the IO dispatcher after the main-thread block has finished, so the log line
            // follows the UI handling.
            XHSLog.r(
                logTag,
                "getVerifyCode: isSuccess: ${verifyCode.isSuccess}, code: ${verifyCode.code} msg: ${verifyCode.msg}"
            )

        }
    }

    /**
     * Passes the stripped phone, the country code and both mode flags to the code-entry screen.
     */
    private fun goToMainPage(phone:String,country:String) {
        MainService.startVerifyCodeActivity(this,phone, country, isBindMode, isChangeBind)
    }
}
