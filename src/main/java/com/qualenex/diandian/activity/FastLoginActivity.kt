/*
 * Entry screen that sends an already logged-in user straight to the main screen and offers a
 * debounced button into phone login. It may also report an advertising activation. The fast-login
 * path saves the returned user id and session in AccountManager and then leaves for the main
 * screen, which finishes this activity.
 */
package com.qualenex.diandian.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.account.AccountManager
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.network.ApiEmptyResponse
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.AdvertiseApplication
import com.qualenex.diandian.MainService
import com.qualenex.diandian.bean.RequestFastLogin
import com.qualenex.diandian.bean.UserInfoBean
import com.qualenex.diandian.databinding.ActivityFastLoginBinding
import com.qualenex.diandian.service.LoginService
import com.qualenex.diandian.utils.FullScreen
import com.qualenex.diandian.utils.GlobalData
import com.qualenex.diandian.viewmodel.AdvertiseAction
import com.qualenex.diandian.viewmodel.AdvertiseViewModel
import kotlinx.coroutines.launch

class FastLoginActivity : BaseActivity() {

    /**
     * Scoped to this activity's ViewModelStore, so it is created on first access.
     */
    private val advertiseViewModel: AdvertiseViewModel by ViewModelLazy(
        AdvertiseViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    private lateinit var binding: ActivityFastLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 实例化
        binding = ActivityFastLoginBinding.inflate(layoutInflater)

        binding.lifecycleOwner = this
        FullScreen.enable(this)
        setContentView(binding.root)

        initPhoneLoginButton()
        initAdvertise()
    }

    // 初始化广告投放
    private fun initAdvertise() {
        // Activation is reported only when GlobalData.getFlagOne() is set.
        if (!GlobalData.getFlagOne()) {
            return
        }

        val advertiseInfo = DeviceUtils.getDeviceId(this)
        // The OAID arrives through a callback, so the activation report is sent only when that
        // callback runs, using the device id read beforehand.
        AdvertiseApplication.getOAID(this) { id ->
            advertiseViewModel.reportAdvertiseAction(AdvertiseAction.Activate.actionName, advertiseInfo!!, id)
        }
    }

    private suspend fun requestFastLogin(
        loginName: String,
        loginToken: String,
        deviceId: String
    ): ApiResponse<UserInfoBean> {
        val request = RequestFastLogin(loginName, loginToken, deviceId)
        // Catches failures both in building the service and in the request itself, turning them
        // into ApiErrorResponse instead of throwing out of the coroutine.
        val result = runCatching {
            val fastLoginService = RebekaApi.create(LoginService::class.java)
            fastLoginService.fastLogin(request)
        }
        if (result.isSuccess) {
            return result.getOrThrow()
        }
        val error = result.exceptionOrNull()
        if (error != null) {
            return ApiErrorResponse(error)
        }
        return ApiEmptyResponse()
    }

    // 快捷登录成功后保存账号并进入主页
    private fun handleFastLogin(loginName: String, loginToken: String, deviceId: String) {
        // Runs in lifecycleScope, so the request is cancelled if the activity is destroyed. A
        // response that is not a success is dropped without any message.
        lifecycleScope.launch {
            val response = requestFastLogin(loginName, loginToken, deviceId)
            if (response.isSuccess) {
                saveAccount(response.data?.userId, response.data?.session)
                goToMain()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so coming back here after a login made elsewhere closes this
        // screen at once.
        if (AccountManager.isLogin()) {
            goToMain()
        }
    }

    private fun goToMain() {
        MainService.startMain(this)
        finish()
    }

    private fun initPhoneLoginButton() {
        binding.phoneLogin.debounce { openMainPage() }
    }

    // 防抖点击：距上次点击（记录在 tag 中）不足 timeout 时只提示，不执行 action
    private fun View.debounce(timeout: Long = 1500L, action: (View) -> Unit) {
        setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // The tag is null before the first click, or when it is not a Long, and is then
            // treated as 0, so the first click passes. Example with timeout 1500: clicks at 10000,
            // 11000 and 11600 ms. The second is rejected because 1000 < 1500 and does not update
            // the tag, so the third passes with 1600.
            val lastClickTime = it.tag as? Long
            if (currentTime - (lastClickTime ?: 0L) < timeout) {
                CommonToast.showToast("请勿重复点击")
            } else {
                it.tag = currentTime
                action(it)
            }
        }
    }

    private fun openMainPage() {
        // This starts the phone-login flow, not the main screen.
        MainService.startPhoneLogin(this)
    }

    private fun saveAccount(userId: String?, session: String?) {
        AccountManager.updateUserInfo(
            userId,
            session
        )
    }
}
