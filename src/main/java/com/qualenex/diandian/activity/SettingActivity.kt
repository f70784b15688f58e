/*
 * Hosts the settings screen: it shows the nickname, avatar, theme label and version, keeps a
 * memory-feature switch in step with the server, and sends each item tap to another screen. When
 * gray upgrade is enabled, it collects the UpgradeViewModel's UI state and manual-check results.
 * It shows the upgrade dialog through UpgradeManager and turns each install action into a launch
 * of the system installer or of an unknown-source settings page. Coming back from either page
 * feeds back into the view model. Logout notifies a LogoutCallback, calls the server, and clears
 * local account data only when that call succeeds.
 */
package com.qualenex.diandian.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.qualenex.common.account.AccountManager
import com.qualenex.common.account.spi.LogoutCallback
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.AppUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.utils.Utils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.QueryPermissionResponse
import com.qualenex.diandian.databinding.ActivitySettingLayoutBinding
import com.qualenex.diandian.dialog.CommonDialog
import com.qualenex.diandian.dialog.DebugDialog
import com.qualenex.diandian.manager.UpgradeManager
import com.qualenex.diandian.model.ImageSelectionType
import com.qualenex.diandian.model.ThemeMode
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.repository.LoginRepository
import com.qualenex.diandian.upgrade.GrayUpgradeDialogMode
import com.qualenex.diandian.upgrade.GrayUpgradeInstallAction
import com.qualenex.diandian.upgrade.GrayUpgradeManagerProvider
import com.qualenex.diandian.upgrade.GrayUpgradeManualCheckResult
import com.qualenex.diandian.upgrade.GrayUpgradeUBATracker
import com.qualenex.diandian.upgrade.GrayUpgradeUiState
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.view.MultiClickDetector
import com.qualenex.diandian.view.ThemePopupWindow
import com.qualenex.diandian.viewmodel.UpgradeViewModel
import com.lorvodex.push.PushManager
import com.lorvodex.spi.service.ServiceLoader
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as its own click listener, so every item registered in onCreate is routed through onClick
 * by view id.
 */
class SettingActivity : BaseActivity(), View.OnClickListener {

    private val loginRepository = LoginRepository()
    private val chatRepository = ChatRepository()
    /**
     * Scoped to this activity by viewModels(), so gray upgrade state and reporting outlive
     * configuration changes.
     */
    internal val viewModel: UpgradeViewModel by viewModels()
    internal lateinit var binding: ActivitySettingLayoutBinding
    private var multiClickDetector: MultiClickDetector? = null
    /**
     * Registered at construction, as the Activity Result API requires, before the activity starts;
     * any return from the installer reports an install, whatever the result code.
     */
    private val installerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.reportGrayInstalled()
    }
    /**
     * Returning from an install-permission settings page re-checks the pending install through
     * onPermissionSettingsReturned.
     */
    private val permissionSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onPermissionSettingsReturned()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.applyStatusBarColor(this, getColor(R.color.dots_Bg1))
        binding = ActivitySettingLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)


        binding.topBar.tvTitle.text = ""

        // initData fills the version, theme label and user info before any observers or listeners
        // are attached.
        initData()
        // Upgrade observers are set up only when gray upgrade is enabled; otherwise the update
        // item opens the app market.
        if (GrayUpgradeManagerProvider.isEnabled()) {
            setupGrayUpgradeObservers()
        }
        binding.updateItem.setRightText("V4.7.0")

        binding.topBar.ivLeft.setOnClickListener(this)
        binding.avatarRow.setOnClickListener(this)
        binding.historyRecordItem.setOnClickListener(this)
        binding.accountItem.setOnClickListener(this)
        binding.accountSettingItem.setOnClickListener(this)
        binding.privacySettingItem.setOnClickListener(this)
        binding.updateItem.setOnClickListener(this)
        binding.logoutItem.setOnClickListener(this)
        binding.feedbackItem.setOnClickListener(this)
        binding.themeSettingItem.setOnClickListener(this)

        binding.topBar.tvTitle.setOnClickListener(this)
        binding.featureSwitch.setOnClickListener(this)
        binding.aboutDiandianItem.setOnClickListener(this)
        // Holds a detector whose multi-click callback opens the debug page with an action bound to
        // this activity.
        multiClickDetector = MultiClickDetector(onMultiClick = {
            DebugDialog.openDebugPage(this, SettingActivityOpenDebugAction(this))
        })
        binding.topBar.tvTitle.setOnClickListener(this)
        // This is the same listener that refreshMemorySwitch detaches and reattaches around
        // programmatic updates.
        binding.featureSwitch.setOnCheckedChangeListener { _, isChecked ->
            setMemoryFeatureEnabled(isChecked)
        }
        // Posted so it runs after layout. isVisible checks only the switch itself, while isShown
        // also requires every ancestor to be visible, so the impression is tracked only when the
        // switch is really on screen.
        binding.featureSwitch.post {
            if (binding.featureSwitch.isVisible) {
                if (binding.featureSwitch.isShown) {
                    UBATrackerUtils.trackMemorySettingButtonImpression()
                }
            }
        }

        // The server's permission list may overwrite the locally stored memory state and re-render
        // the switch once it arrives.
        loadPermissionList()
    }

    /**
     * Refreshing on every resume means edits made on the profile page show up when the user comes
     * back.
     */
    override fun onResume() {
        super.onResume()
        if (GrayUpgradeManagerProvider.isEnabled()) {
            // Paired with onActivityPause below, so UpgradeManager knows which activity is in
            // front.
            UpgradeManager.onActivityResume(this)
        }
        refreshMemorySwitch()
        updateUserInfo()
    }

    override fun onPause() {
        if (GrayUpgradeManagerProvider.isEnabled()) {
            UpgradeManager.onActivityPause(this)
        }
        super.onPause()
    }

    /**
     * Optimistic update: the preference is written first and the switch is disabled until the
     * server answers, which blocks overlapping requests. Example: turning it on sets the
     * preference to true; if the request fails, the preference goes back to false and
     * refreshMemorySwitch unchecks the switch without firing this method again.
     */
    private fun setMemoryFeatureEnabled(enabled: Boolean) {
        UBATrackerUtils.trackMemorySettingButtonClick(if (enabled) "on" else "off")
        Settings.setUseMemoryFeature(enabled)
        binding.featureSwitch.isEnabled = false
        lifecycleScope.launch(Dispatchers.IO) {
            val response = chatRepository.operateMemoryPermission(enabled)
            // View changes must run on the main thread, so the IO coroutine switches back before
            // touching the switch.
            withContext(Dispatchers.Main) {
                binding.featureSwitch.isEnabled = true
                if (!response.isSuccess) {
                    // 请求失败时恢复开关状态
                    Settings.setUseMemoryFeature(!enabled)
                    refreshMemorySwitch()
                }
            }
        }
    }

    /**
     * Remembered across the picker round trip, because the GetContent callback receives only a
     * Uri.
     */
    private var imageSelectionType = ImageSelectionType.NONE
    /**
     * Starts an image pick only on RESULT_OK with the "modify_avatar" extra set to true; a missing
     * extra defaults to false, takeIf turns false into null, and nothing happens.
     */
    val modifyAvatarLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.getBooleanExtra("modify_avatar", false)?.takeIf { it }?.let {
                    pickImage(ImageSelectionType.AVATAR_UPLOAD)
                }
            }
        }

    /**
     * Passed to the clip page so its result returns here; the displayed avatar is reloaded from
     * AccountManager by updateUserInfo on resume.
     */
    private val avatarResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                result.data?.getStringExtra("avatar")
            }
        }
    /**
     * A null Uri, such as when the user cancels the picker, does nothing; only AVATAR_UPLOAD goes
     * on to the clip page.
     */
    private val imagePickerLauncher =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri?.let {
                XHSLog.infoAppLog("dian-BaseActivity", "selectImage: $it")
                // 跳转到裁剪页面
                when (imageSelectionType) {
                    ImageSelectionType.AVATAR_UPLOAD -> {
                        MainService.launchClipActivity(
                            this, avatarResultLauncher, it
                        )
                    }

                    else -> {}
                }
            }
        }

    /**
     * The type must be stored before launching, since the picker callback reads it to choose what
     * to do with the image.
     */
    private fun pickImage(type: ImageSelectionType) {
        imageSelectionType = type
        imagePickerLauncher.launch("image/*")
    }

    /**
     * repeatOnLifecycle(RESUMED) collects upgrade state only while the activity is resumed,
     * cancelling on pause and restarting on resume. The dialog is therefore never shown from the
     * background.
     */
    private fun setupGrayUpgradeObservers() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.grayUpgradeUiState.collect { state ->
                    showGrayUpgradeState(state)
                }
            }
        }
        // Manual-check results come from the update item's tap; null is ignored, and LATEST and
        // FAILED each show a toast and track an impression with the same version code string.
        viewModel.checkUpdateResult.observe(this) { result ->
            when (result) {
                null -> Unit
                GrayUpgradeManualCheckResult.LATEST -> {
                    CommonToast.showToast(getString(R.string.gray_upgrade_already_latest))
                    GrayUpgradeUBATracker.trackManualCheckResultImpression(
                        currentVersion = "4070801",
                        result = "latest",
                    )
                }

                GrayUpgradeManualCheckResult.FAILED -> {
                    CommonToast.showToast(getString(R.string.gray_upgrade_manual_check_failed))
                    GrayUpgradeUBATracker.trackManualCheckResultImpression(
                        currentVersion = "4070801",
                        result = "failed",
                    )
                }
            }
        }
    }

    /**
     * Order matters: a dismissed state with a non-blank failure reason first shows a toast. A
     * ready package marked for direct install clears the pending install and skips the dialog.
     * Every other state goes to UpgradeManager's dialog, with callbacks that report to the view
     * model.
     */
    internal fun showGrayUpgradeState(state: GrayUpgradeUiState) {
        if (state.mode == GrayUpgradeDialogMode.DISMISS && state.failureReason.isNotBlank()) {
            CommonToast.showToast(getString(R.string.gray_upgrade_failed_message))
        }
        if (state.mode == GrayUpgradeDialogMode.READY_INSTALL && state.shouldInstallDirectly) {
            UpgradeManager.clearPendingInstall()
            handleInstallAction(viewModel.grayUpgradeInstallAccessDialogState(this, state))
            return
        }
        UpgradeManager.showGrayUpgradeDialog(
            activity = this,
            state = state,
            callback = object : UpgradeManager.GrayUpgradeActionCallback {
                // In a force upgrade the whole app exits as soon as the dialog has been shown and
                // the download reported.
                override fun onShown(state: GrayUpgradeUiState) {
                    viewModel.reportUserTriggeredDownload(state)
                    if (state.isForceUpgrade) {
                        AppUtils.exitApp()
                    }
                }
                override fun onDismissed(state: GrayUpgradeUiState) {
                    viewModel.reportGrayClose(state)
                }

                override fun onClicked(state: GrayUpgradeUiState) {
                    viewModel.reportPrimaryButtonClick(state)
                    handleUpgradeState(state)
                }
            },
        )
    }

    /**
     * When the dialog's primary button is clicked, a ready package goes on to install and DOWNLOADING or DISMISS do
     * nothing. Every other mode hands the state to the view model to start the upgrade.
     */
    private fun handleUpgradeState(state: GrayUpgradeUiState) {
        when (state.mode) {
            GrayUpgradeDialogMode.READY_INSTALL -> {
                handleInstallAction(viewModel.grayUpgradeInstallAccessDialogState(this, state))
            }

            GrayUpgradeDialogMode.DOWNLOADING, GrayUpgradeDialogMode.DISMISS -> Unit
            else -> viewModel.startGrayUpgrade(applicationContext, state)
        }
    }

    /**
     * Maps each install action to a side effect; any action not listed is ignored.
     */
    private fun handleInstallAction(action: GrayUpgradeInstallAction) {
        when (action) {
            is GrayUpgradeInstallAction.LaunchInstaller -> launchInstaller(action)
            is GrayUpgradeInstallAction.RequestUnknownSourcePermission -> requestUnknownSourcePermission(action)
            is GrayUpgradeInstallAction.Failed -> {
                XHSLog.infoAppLog("dian-BaseActivity", "灰度升级调试：设置页安装动作准备失败，reason=${action.reason}")
            }

            GrayUpgradeInstallAction.NoPendingRequest -> {
                XHSLog.infoAppLog("dian-BaseActivity", "灰度升级调试：设置页安装权限页返回，但没有待续装任务")
            }

            GrayUpgradeInstallAction.PermissionDenied -> {
                CommonToast.showToast(getString(R.string.gray_upgrade_permission_tip))
            }

            else -> Unit
        }
    }

    /**
     * The launch runs before markInstallActionTriggered, so a launch that throws is never marked
     * as triggered. Each of the three exception types is instead reported with the reason
     * "install_failed".
     */
    private fun launchInstaller(action: GrayUpgradeInstallAction.LaunchInstaller) {
        try {
            installerLauncher.launch(action.intent)
            viewModel.markInstallActionTriggered(action)
            XHSLog.infoAppLog("dian-BaseActivity", "灰度升级调试：设置页已拉起系统安装器")
        } catch (e: ActivityNotFoundException) {
            XHSLog.errorAppLogWithThrowable("dian-BaseActivity", "灰度升级调试：设置页拉起系统安装器失败，系统安装器不存在", e)
            viewModel.reportInstallAccessLaunchFailedWithReason(action, "install_failed")
        } catch (e: SecurityException) {
            XHSLog.errorAppLogWithThrowable("dian-BaseActivity", "灰度升级调试：设置页拉起系统安装器失败，权限不足", e)
            viewModel.reportInstallAccessLaunchFailedWithReason(action, "install_failed")
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable("dian-BaseActivity", "灰度升级调试：设置页拉起系统安装器失败，ActivityResultLauncher 状态异常", e)
            viewModel.reportInstallAccessLaunchFailedWithReason(action, "install_failed")
        }
    }

    /**
     * Tries the primary settings intent first, then the optional fallback. A toast appears only
     * when a page actually opened, and a failure is reported only when neither opened.
     */
    private fun requestUnknownSourcePermission(
        action: GrayUpgradeInstallAction.RequestUnknownSourcePermission,
    ) {
        if (launchSettingsPage(action.primaryIntent, action, "应用安装授权页")) {
            CommonToast.showToast(getString(R.string.gray_upgrade_permission_tip))
            return
        }

        val fallbackIntent = action.fallbackIntent
        if (fallbackIntent != null && launchSettingsPage(fallbackIntent, action, "未知来源安装设置页")) {
            CommonToast.showToast(getString(R.string.gray_upgrade_permission_tip))
            return
        }

        viewModel.reportInstallAccessLaunchFailedWithReason(action, "install_failed")
    }

    /**
     * Returns true only if the page opened. Like launchInstaller, it marks the action triggered
     * only after a successful launch, and it turns the three launch exceptions into false.
     */
    private fun launchSettingsPage(
        intent: Intent,
        action: GrayUpgradeInstallAction.RequestUnknownSourcePermission,
        pageName: String,
    ): Boolean {
        return try {
            permissionSettingsLauncher.launch(intent)
            viewModel.markInstallActionTriggered(action)
            XHSLog.infoAppLog("dian-BaseActivity", "灰度升级调试：设置页已打开$pageName")
            true
        } catch (e: ActivityNotFoundException) {
            XHSLog.errorAppLogWithThrowable("dian-BaseActivity", "灰度升级调试：设置页打开$pageName 失败，系统页面不存在", e)
            false
        } catch (e: SecurityException) {
            XHSLog.errorAppLogWithThrowable("dian-BaseActivity", "灰度升级调试：设置页打开$pageName 失败，权限不足", e)
            false
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable("dian-BaseActivity", "灰度升级调试：设置页打开$pageName 失败，ActivityResultLauncher 状态异常", e)
            false
        }
    }

    /**
     * Runs when the user returns from a settings page. The view model's answer goes through
     * handleInstallAction, so it can launch the installer, show the permission tip, or log that
     * nothing was pending.
     */
    private fun onPermissionSettingsReturned() {
        handleInstallAction(viewModel.grayUpgradeAppGuideStatus(this))
    }

    /**
     * A null view gives a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            binding.topBar.ivLeft.id -> finish()
            binding.avatarRow.id -> {
                MainService.startEditProfileActivity(this)
            }

            binding.historyRecordItem.id -> {
                UBATrackerUtils.trackHistoryRecordClick()
                MainService.startHistoryRecordActivity(this)
            }

            binding.accountSettingItem.id -> {
                MainService.startAccountSettingActivity(this)
            }
            binding.privacySettingItem.id -> {
                UBATrackerUtils.trackPrivacySettingClick()
                MainService.openPrivacySettings(this)
            }
            binding.accountItem.id -> {
                MainService.startProtocolActivity(this)
            }
            // With gray upgrade enabled, the manual check's outcome arrives later through
            // checkUpdateResult; otherwise a market URI for the package is opened.
            binding.updateItem.id -> {
                if (GrayUpgradeManagerProvider.isEnabled()) {
                    XHSLog.infoAppLog("dian-BaseActivity", "灰度升级调试：总开关开启，设置页发起灰度手动检查")
                    GrayUpgradeUBATracker.trackSettingsCheckUpdateClick("4070801")
                    viewModel.checkGrayUpgradeManually(applicationContext)
                } else {
                    XHSLog.infoAppLog("dian-BaseActivity", "灰度升级调试：不展示灰度弹窗，原因=灰度总开关关闭，设置页跳转应用市场")
                    MainService.openMarketUrl(this, "market://details?id=com.qualenex.diandian")
                }
            }

            binding.logoutItem.id -> {
                showLogoutDialog()
            }

            binding.themeSettingItem.id -> {
                showThemePopupWindow(v)
            }

            binding.feedbackItem.id -> {
                MainService.startFeedBackActivity(this)
            }

            binding.aboutDiandianItem.id -> {
                MainService.openAboutDotsPage(this, "https://www.app.example/aboutV3")
            }

            binding.topBar.tvTitle.id -> {
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Called once from onCreate; onResume calls updateUserInfo again on each return to the screen.
     */
    private fun initData() {
        // 版本号
        binding.updateItem.setRightText("V4.7.0")


        // 主题模式控制
        updateThemeLabel()

        // 更新用户信息
        updateUserInfo()
        XHSLog.infoAppLog("dian-BaseActivity", "initData ~~~~~~")

    }

    /**
     * The callback ignores the chosen mode and re-reads Settings, so the label always shows
     * whatever was stored.
     */
    private fun showThemePopupWindow(anchor: View) {
        val currentMode = Settings.getThemeMode()
        val popupWindow = ThemePopupWindow(this, currentMode) { themeMode ->
            updateThemeLabel()
        }
        popupWindow.showAtAnchor(anchor)
    }

    /**
     * The when covers LIGHT, DARK and SYSTEM, so every stored mode gets a label.
     */
    private fun updateThemeLabel() {
        val label = when (Settings.getThemeMode()) {
            ThemeMode.LIGHT -> "浅色"
            ThemeMode.DARK -> "深色"
            ThemeMode.SYSTEM -> "跟随系统"
        }
        binding.themeSettingItem.setRightText(label)
    }

    /**
     * On success, memory is enabled if the list contains "DOTS_CHAT_MEMORY". Null data or a null
     * list defaults to true, while an empty list gives false. Both preferences get the same value,
     * and then the switch is re-rendered on the main thread. On failure only a debug log is
     * written and Settings keeps its stored value.
     */
    private fun loadPermissionList() {
        lifecycleScope.launch(Dispatchers.IO) {
            val response = chatRepository.getPermissionList()

            if (response.success == true) {
                val data: QueryPermissionResponse? = response.data
                // 未返回权限列表时默认开启记忆功能
                val isChatMemory = data?.permissionList?.contains("DOTS_CHAT_MEMORY") ?: true
                // 更新权限状态到Settings
                Settings.setDotsChatMemoryEnabled(isChatMemory)
                Settings.setUseMemoryFeature(isChatMemory)

                withContext(Dispatchers.Main) {
                    refreshMemorySwitch()
                }
            } else {
                XHSLog.debugAppLog("dian-BaseActivity", "loadPermissionList: failed, msg=${response.msg ?: "请求失败"}")
            }
        }

    }

    /**
     * The listener is removed while isChecked is set, so a programmatic change doesn't trigger
     * setMemoryFeatureEnabled and a server request. The listener is then reattached.
     */
    internal fun refreshMemorySwitch() {
        val state = Settings.isUseMemoryFeature()
        binding.featureSwitch.setOnCheckedChangeListener(null)
        binding.featureSwitch.isChecked = state
        binding.featureSwitch.setOnCheckedChangeListener { _, isChecked -> setMemoryFeatureEnabled(isChecked) }
    }

    /**
     * A null or empty nickname shows the placeholder text. An empty avatar leaves the current
     * image in place, and a non-empty one is loaded asynchronously as a circular bitmap.
     */
    private fun updateUserInfo() {
        val nickname = AccountManager.nickName
        if (!nickname.isNullOrEmpty()) {
            binding.nicknameText.setText(nickname)
        } else {
            binding.nicknameText.setText("未填写昵称")
        }
        // 头像
        val avatar = AccountManager.avatar
        if (!avatar.isNullOrEmpty()) {
            Utils.getNetworkCircleBitmap(avatar) { bitmap ->
                binding.avatarImage.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Logout runs only when the user confirms; cancelling just closes the dialog.
     */
    fun showLogoutDialog() {
        val dialog = CommonDialog(this)
        dialog.title = "确认要退出登录吗"
        dialog.confirmText = "退出"
        dialog.cancelText = "取消"
        dialog.message = "退出后您需要重新登录方可继续对话"
        dialog.onConfirm = { logout() }
        dialog.show()

    }

    /**
     * The callback is notified before the server request, so it has already fired even if the
     * logout fails. On failure the push id is registered again instead of clearing local state.
     */
    private fun logout() {
        lifecycleScope.launch(Dispatchers.IO) {
            notifyLogoutCallback()
            val response = loginRepository.logout()
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    clearLocalAccount()
                }
            } else {
                PushManager.registerId()
            }

        }
    }

    /**
     * Order: the main service logs out and goes to login, then the account is cleared, then the
     * chat cache is reset.
     */
    internal fun clearLocalAccount() {
        stopMainService()
        AccountManager.logout()
        ChatCache.reset()
    }

    /**
     * If no LogoutCallback service is found, nothing is called. Any exception is printed and
     * swallowed, so logout goes on to the server request.
     */
    private fun notifyLogoutCallback() {
        try {
            val callback = ServiceLoader.create(
                LogoutCallback::class.java
            ).service
            callback?.onLogout()


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Delegates to MainService, which handles the logout and the move to the login screen.
     */
    private fun stopMainService() {
        MainService.logoutAndToLogin()
    }
}
