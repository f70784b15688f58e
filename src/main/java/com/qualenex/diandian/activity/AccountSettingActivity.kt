/*
 * Shows which phone number and XHS account are bound to the signed-in user, and lets the user bind
 * or merge them. Each onResume fetches the bind state through BindUserinfoViewModel into
 * phoneNumber, phoneBind and xhsBind, and the two rows' click handlers branch on those flags.
 * Binding XHS runs XhsLoginApp.authorize and passes the auth result to the view model. The reply
 * either marks the row bound, or keeps bindCode and opens a merge dialog or bottom sheet. A
 * successful merge replaces the stored user and session in AccountManager, resets the guide flags
 * and the chat cache, then starts a new NordaDorPageActivity and finishes this page.
 */
package com.qualenex.diandian.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import com.qualenex.common.account.AccountManager
import com.qualenex.common.login.XhsLoginApp
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.BindXHSResponse
import com.qualenex.diandian.bean.MainUserInfoResponse
import com.qualenex.diandian.bean.UserInfoBean
import com.qualenex.diandian.constant.MainAccountType
import com.qualenex.diandian.databinding.ActivityAccountSettingBinding
import com.qualenex.diandian.dialog.BindCommonDialog
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.fragment.BindAccountBottomSheet
import com.qualenex.diandian.fragment.BindSuccessBottomSheet
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatGuideUtils
import com.qualenex.diandian.viewmodel.BindUserinfoViewModel
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

/**
 * 账号设置页面
 */
class AccountSettingActivity : BaseActivity() {
    private val tag = "dian-AccountSettingActivity"
    
    /**
     * Every result is logged and then handed to XhsLoginApp. Results from the authorization that
     * bindXhsAccount starts reach XhsLoginApp only through this override.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XHSLog.debugAppLog(tag, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode, data=$data")
        
        XhsLoginApp.handleActivityResult(requestCode, resultCode, data)
    }
    
    /**
     * Assigned in onCreate before setupClickListeners runs. The click handlers and the view model
     * callbacks all assume onCreate has finished.
     */
    private lateinit var binding: ActivityAccountSettingBinding

    /**
     * Scoped to this activity, so one view model serves the fetch, bind and merge calls for the
     * page's lifetime.
     */
    private val viewModel:BindUserinfoViewModel  by viewModels()
    
    // 手机号码
    private var phoneNumber: String? = null
    // 手机号绑定
    private var phoneBind: Boolean = false
    // 小红书绑定
    private var xhsBind: Boolean = false
    
    // bindCode用于账号合并
    private var bindCode: String? = null

    /**
     * The main account chosen for a merge. It is set by the bottom sheet's agree callback or from
     * mainUserInfo.type, and later read by handleMergeSuccess and showBindSuccessBottomSheet. It
     * stays XHS until a merge sets it.
     */
    private var accountType: MainAccountType = MainAccountType.XHS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg1))
        binding = ActivityAccountSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Row labels and bind flags keep their defaults until the fetch started in onResume
        // returns.
        setupClickListeners()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Releases the XhsLoginApp state together with this page.
        XhsLoginApp.dispose()
    }

    override fun onResume() {
        super.onResume()
        // The fetch runs on every resume, so coming back from the phone login page shows the
        // updated number. A pending toast is shown once and then cleared, so it does not repeat on
        // later resumes.
        getBindUserInfo()
        pendingToast?.let {
            CommonToast.showToastWithMask(this, it)
            pendingToast = null
        }
    }
    
    /**
     * 显示绑定账号确认对话框
     */
    private fun showBindAccountBottomSheet(
        nickname: String,
        avatarUrl: String,
        userId: String
    ) {
        // The agree callback stores the chosen account type before merging, because
        // handleMergeSuccess reads accountType to pick the login type.
        val bottomSheet = BindAccountBottomSheet.newInstance(nickname, avatarUrl, userId)
        
        // 设置同意按钮回调
        bottomSheet.agreeCallback = { selectedMainUserId, type ->
            XHSLog.infoAppLog(tag, "用户选择的主账号ID: $selectedMainUserId, 账号类型: $type")
            accountType = type
            // 执行账号合并
            performAccountMerge(selectedMainUserId)
        }
        
        // 设置取消按钮回调
        bottomSheet.cancelCallback = {
            XHSLog.infoAppLog(tag, "用户取消绑定")
            CommonToast.showToastWithMask(this, "绑定失败")
        }
        
        bottomSheet.show(supportFragmentManager, "BindAccountBottomSheet")
    }
    
    /**
     * 显示绑定手机号对话框
     */
    private fun showBindPhoneDialog() {
        val title = getString(R.string.change_bind_phone_number)
        val message = getString(R.string.cur_bind_phone_number, phoneNumber)
        // Confirming opens phone login with fromBindPage true, which is the path for changing a
        // number that is already bound.
        val dialog = BindCommonDialog(this, title, message)
        dialog.setConfirmCallback {
            // 跳转到绑定手机号页面
            openBindPage(true)
        }
        dialog.show()
    }

    /**
     * 执行账号合并
     * @param selectedMainUserId 选定的主账号ID
     */
    private fun performAccountMerge(selectedMainUserId: String) {
        // bindCode is set only when a bind reply has mergeFlag true. Without it this returns
        // quietly with a log entry and no toast, unlike performDirectMerge.
        if (bindCode.isNullOrEmpty()) {
            XHSLog.errorAppLog(tag, "bindCode为空，无法执行账号合并")
            return
        }

        viewModel.mergeXhsAccount(bindCode!!, selectedMainUserId) { isSuccess, userInfo ->
            if (isSuccess && userInfo != null) {
                XHSLog.infoAppLog(tag, "账号合并成功: $userInfo")
                // needDelay true sends this path to the success bottom sheet, after the old
                // NordaDorPageActivity instances are closed.
                handleMergeSuccess(userInfo, true)
            } else {
                XHSLog.errorAppLog(tag, "账号合并失败")
                CommonToast.showToastWithMask(this@AccountSettingActivity, "账号合并失败")
            }
        }
    }

    // ==================== 私有辅助方法 ====================

    /** 显示更新绑定提示 */
    private fun showUpdateBind() {
        XHSLog.infoAppLog(tag, "showUpdateBind: ${AccountManager.getUserId()}")
        // An XHS account that is already bound can't be changed here; the user only sees a hint
        // toast.
        CommonToast.showToastWithMask(this, R.string.hint_un_support_unbind_xhs_account)
    }

    /**
     * 显示直接合并确认对话框
     * @param mainUserInfo 主账号信息
     */
    private fun showDirectMergeDialog(mainUserInfo: MainUserInfoResponse?) {
        UBATrackerUtils.trackBindXHSDialogShow()
        val title = getString(R.string.bind_direct_merge_title)
        val message = getString(R.string.bind_direct_merge_description)
        val cancelText = getString(R.string.bind_direct_merge_cancel)
        val confirmText = getString(R.string.bind_direct_merge_confirm)

        val dialog = BindCommonDialog(this, title, message, cancelText, confirmText)
        dialog.setConfirmCallback {
            // The confirm event is tracked after the merge request has been started.
            performDirectMerge(mainUserInfo)
            UBATrackerUtils.tracKBindXHSClickConfirm()
        }
        dialog.setCancelCallback {
            XHSLog.infoAppLog(tag, "用户取消直接合并")
            CommonToast.showToastWithMask(this, getString(R.string.bind_failed))
        }
        dialog.show()
    }

    /**
     * 显示升级或安装小红书的提示对话框
     * @param noXhsApp 为 true 时提示升级小红书，否则提示安装小红书
     */
    private fun showUpgradeXhsDialog(noXhsApp: Boolean) {
        // Both cases open the same market page; only the title, message and button text differ.
        val title = getString(if (noXhsApp) R.string.unable_to_authorize_login else R.string.not_install_red)
        val message = getString(if (noXhsApp) R.string.upgrade_xhs_app_version else R.string.install_red_after_login)
        val confirmText = getString(if (noXhsApp) R.string.upgrade else R.string.install)

        val dialog = BindCommonDialog(this, title, message, confirmStr = confirmText)
        dialog.setConfirmCallback {
            MainService.openMarketUrl(this, "market://details?id=com.lorvodex.xhs")
        }
        dialog.show()
    }

    /**
     * 打开绑定页面
     * @param fromBindPage 更换已绑定的手机号时为 true
     */
    private fun openBindPage(fromBindPage: Boolean) {
        // The second argument is always true; only fromBindPage differs between the first bind
        // (false) and a number change (true).
        MainService.startPhoneLoginActivity(this, true, fromBindPage)
    }

    // ==================== 按钮点击事件处理 ====================

    /**
     * 设置按钮点击事件
     */
    private fun setupClickListeners() {
        // 关闭按钮
        binding.closeIcon.setOnClickListener {
            finish()
        }

        // 手机号码按钮
        binding.phoneItem.setOnClickListener {
            // Unbound: open phone login directly. Bound: confirm with the dialog first, which then
            // opens phone login with fromBindPage true.
            if (!phoneBind) {
                openBindPage(false)
            } else {
                showBindPhoneDialog()
            }
        }

        // 小红书账号按钮
        binding.redCityItem.setOnClickListener {
            if (xhsBind) {
                showUpdateBind()
            } else {
                bindXhsAccount()
            }
        }
    }
    
    /**
	 * 显示绑定成功BottomSheet
	 */
	private fun showBindSuccessBottomSheet() {
		// The tracking label and the isXhsAccount flag both come from accountType. Confirming the
		// sheet goes to navigateToMain.
		UBATrackerUtils.mergeCardSuccess(if (accountType == MainAccountType.XHS)"dots" else "xhs")
		val isXhsAccount = accountType == MainAccountType.XHS
		BindSuccessBottomSheet.show(supportFragmentManager, isXhsAccount) {
			XHSLog.infoAppLog(tag, "绑定成功弹窗-确认按钮被点击，跳转到MainActivity")
			navigateToMain()
		}
	}

	/**
     * 跳转到MainActivity
     */
    private fun navigateToMain() {
        // The old NordaDorPageActivity instances were already finished in handleMergeSuccess, so
        // this starts a fresh one.
        MainService.startNordaDorPageActivity(this, needCheckLogin = true, needMainPage = true)
        // Finishing after the start leaves the new NordaDorPageActivity as the visible page.
        finish()
    }
    
    /**
     * 绑定成功后的处理（小红书账号等）
     */
    private fun onBindSuccess() {
        // 显示绑定成功提示
        val message = getString(R.string.bind_success)
        CommonToast.showToastWithMask(this, message)
        // 延迟后启动新的主对话页并关闭当前页
        binding.root.postDelayed({
            MainService.startNordaDorPageActivity(this, needCheckLogin = true, needMainPage = true)
            finish()
            // Both branches turn off the close animation: overrideActivityTransition on API 34 and
            // later, the deprecated overridePendingTransition on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                this.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, 0, 0)
            } else {
                @Suppress("DEPRECATION")
                overridePendingTransition(0, 0)
            }
            XHSLog.infoAppLog(tag, "finishActivitiesAndStartMainNew: 已启动新的主对话页并清理旧实例")
        }, 1000)
    }

    /**
     * 处理直接合并确认
     * @param mainUserInfo 需要绑定的主账号信息
     */
    private fun performDirectMerge(mainUserInfo: MainUserInfoResponse?) {
        // Both bindCode and the target account are required. A missing one is shown to the user as
        // a bind failure.
        if (bindCode.isNullOrEmpty() || mainUserInfo == null) {
            XHSLog.errorAppLog(tag, "bindCode或者mainUserInfo为空，无法执行直接合并")
            CommonToast.showToastWithMask(this, getString(R.string.bind_failed))
            return
        }

        viewModel.mergeXhsAccount(bindCode!!, mainUserInfo.userId) { isSuccess, userInfo ->
            if (isSuccess && userInfo != null) {
                XHSLog.infoAppLog(tag, "直接合并成功: $userInfo")
                // Example: a type of 1 gives XHS, so handleMergeSuccess stores login type "red".
                // Any other value gives PHONE, which stores "phone". This must run before
                // handleMergeSuccess.
                accountType = if (mainUserInfo.type == 1) MainAccountType.XHS else MainAccountType.PHONE
                handleMergeSuccess(userInfo, false)
            } else {
                XHSLog.errorAppLog(tag, "直接合并失败")
                CommonToast.showToastWithMask(this@AccountSettingActivity, getString(R.string.bind_failed))
            }
        }
    }

    /**
     * 关闭当前 App 中所有的 NordaDorPageActivity 实例
     */
    private fun finishNordaDorPages() {
        // Finishes every NordaDorPageActivity in the list, including instances below this page in
        // the back stack, so that only the page started after the merge remains.
        XYUtilsCenter.getActivityList().forEach { activity ->
            if (activity is NordaDorPageActivity) {
                activity.finish()
                XHSLog.infoAppLog(tag, "finishMainActivity: 关闭 NordaDorPageActivity 实例")
            }
        }
    }

    /**
     * 处理小红书绑定响应（公共逻辑）
     * @param response 绑定响应数据
     */
    private fun handleBindXhsResponse(response: BindXHSResponse) {
        // There are three outcomes. If mergeFlag is false, the account is marked bound. If
        // mergeFlag and directFlag are both true, the direct merge dialog uses mainUserInfo. If
        // only mergeFlag is true, the bottom sheet uses response.userInfo. bindCode changes only
        // when mergeFlag is true.
        XHSLog.infoAppLog(tag, "handleBindXhsResponse: mergeFlag=${response.mergeFlag}, directFlag=${response.directFlag}, bindCode=${response.bindCode}")

        if (response.mergeFlag) {
            // 需要合并账号
            bindCode = response.bindCode
            if (response.directFlag) {
                // 直接合并
                showDirectMergeDialog(response.mainUserInfo)
            } else {
                // 显示BottomSheet
                showBindAccountBottomSheet(
                    nickname = response.userInfo.nickname,
                    avatarUrl = response.userInfo.avatarUrl,
                    userId = response.userInfo.userId
                )
            }
        } else {
            // 无需合并，直接更新绑定状态
            xhsBind = true
            // The row is updated locally; the fetch on the next onResume reloads the state from
            // the server.
            binding.redCityItem.setRightText(getString(R.string.bound_status))
            CommonToast.showToastWithMask(this, getString(R.string.bind_success_toast))
        }
    }

    /**
     * 处理合并成功后的通用逻辑
     * @param userInfo 用户信息
     * @param needDelay 为 true 时展示绑定成功弹窗，否则提示后延迟回到主页
     */
    private fun handleMergeSuccess(userInfo: UserInfoBean, needDelay: Boolean) {
        // 更新用户信息

        AccountManager.updateProfile(null, null)
        // The stored profile is cleared, then the merged account's id and session replace the
        // current login. The login type comes from accountType: XHS gives "red", PHONE gives
        // "phone".
        AccountManager.updateUserInfo(
            userInfo.userId,
            userInfo.session,
            if (accountType == MainAccountType.XHS) "red" else "phone"
        )
        // Example: for user id "42" the key is "ax_show_welcome_guide_uid_42" and it is set true.
        // The drawer guide is then marked unshown and the chat cache is reset for the merged user.
        val versionKey = "ax_show_welcome_guide_uid_" + userInfo.userId
        Settings.setVersionFlag(versionKey, true)
        ChatGuideUtils.setDrawerGuideShown(userInfo.userId, false)
        ChatCache.reset()

        // true comes from performAccountMerge (bottom sheet), false from performDirectMerge
        // (toast, then delayed restart).
        if (needDelay) {
            // 关闭所有已存在的 NordaDorPageActivity
            finishNordaDorPages()
            XHSLog.infoAppLog(tag, "handleMergeSuccess: 已关闭旧 NordaDorPageActivity")
            
            // 显示绑定成功BottomSheet
            showBindSuccessBottomSheet()
        } else {
            // 直接合并场景，直接回到主页
            onBindSuccess()
        }
    }
    

    /**
     * 绑定小红书账号
     */
    private fun bindXhsAccount() {
        // The first callback runs when authorization can't start, with a flag that picks upgrade
        // or install text. The second gets the auth code and payload.
        XhsLoginApp.authorize(
            this,
            { noXhsApp ->
                // 无法授权时的回调
                showUpgradeXhsDialog(noXhsApp)
            },
            { authCode, payload ->
				if (payload != null) {
					// 授权成功，调用绑定接口
					viewModel.bindXhsAccount(authCode, payload) { isSuccess, response ->
						if (isSuccess && response != null) {
							handleBindXhsResponse(response)
						} else {
							// The response's text is logged when there is one, otherwise a fixed
							// message.
							XHSLog.errorAppLog(tag, response?.toString() ?: "绑定小红书账号失败")
							CommonToast.showToastWithMask(this@AccountSettingActivity, "绑定失败")
						}
					}
				}
			}
        )
    }

    /**
     * 获取绑定用户信息
     */
    private fun getBindUserInfo(){
        // The callback overwrites all three fields on each fetch. A bound phone with a null number
        // shows an empty label. Each unbound row shows the "go to bind" text.
        viewModel.getBindUserInfo {
            XHSLog.infoAppLog(tag, "getBindUserInfo: it=${it}")
            phoneNumber = it.phoneNumber;
            phoneBind = it.phoneBind;
            xhsBind = it.xhsBind;

            val phoneStr = if (phoneBind) (phoneNumber ?: "") else getString(R.string.go_to_bind)
            binding.phoneItem.setRightText(phoneStr)
            XHSLog.infoAppLog(tag, "getBindUserInfo: phoneBind=${phoneBind}, phoneStr=${phoneNumber}, xhsBind=${xhsBind}")
            binding.redCityItem.setRightText(if (!xhsBind) getString(R.string.go_to_bind) else getString(R.string.bound_status))
        }
    }

    /**
     * pendingToast lives in the companion, so any caller can set it before this page resumes, even
     * before an instance exists. The first instance to resume shows it and clears it.
     */
    companion object {
        /** 下一次 onResume 时展示的 Toast */
        private var pendingToast: String? = null

        /** 设置下一次 onResume 时展示的 Toast */
        fun setNextResumeToast(toast: String?) {
            pendingToast = toast
        }
    }
}
