/*
 * Runs app-upgrade checks and forwards upgrade dialog and install events to a gray-release upgrade
 * manager. The automatic check waits two seconds on the IO dispatcher, then reads the provider's
 * master switch. If the switch is on, it asks the manager to check. If it is off, it calls the
 * legacy repository and publishes the result through updateInfo. The manual check always goes
 * through the manager and turns its result into a one-shot event. Every other method just
 * delegates to the same lazily obtained manager, so the first call to any of them, or to
 * grayUpgradeUiState, creates it.
 */
package com.qualenex.diandian.viewmodel

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.common.livedata.SingleLiveEvent
import com.qualenex.diandian.bean.UpdateInfoResponse
import com.qualenex.diandian.repository.UpgradeRepository
import com.qualenex.diandian.upgrade.GrayUpgradeCheckResult
import com.qualenex.diandian.upgrade.GrayUpgradeInstallAction
import com.qualenex.diandian.upgrade.GrayUpgradeManager
import com.qualenex.diandian.upgrade.GrayUpgradeManagerProvider
import com.qualenex.diandian.upgrade.GrayUpgradeManualCheckResult
import com.qualenex.diandian.upgrade.GrayUpgradeUiState
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class UpgradeViewModel : ViewModel() {

    private val TAG = "dian-UpgradeViewModel"

    /**
     * Each ViewModel instance owns its own repository, used only by the legacy path.
     */
    private val repository = UpgradeRepository()

    // 延迟创建灰度管理器
    private val grayUpgradeManagerLazy = lazy { GrayUpgradeManagerProvider.getUpgradeManager() }

    // UI 状态回传，页面层可基于该数据决定弹窗或其他交互
    val grayUpgradeUiState: SharedFlow<GrayUpgradeUiState>
        get() = grayUpgradeManager.uiStateFlow

    // 原有同步升级数据，保留兼容能力；当灰度总开关开启时不再分发
    private val _updateInfo = MutableLiveData<UpdateInfoResponse>()
    val updateInfo: LiveData<UpdateInfoResponse> = _updateInfo

    // 手动检查结果通知事件：区分“最新版本”和“检查失败”两种提示
    private val _checkUpdateResult = SingleLiveEvent<GrayUpgradeManualCheckResult>()
    /**
     * Only LATEST or FAILED are ever posted here, from a background coroutine via postValue.
     */
    val checkUpdateResult: LiveData<GrayUpgradeManualCheckResult> = _checkUpdateResult

    /**
     * 旧版本升级检测逻辑（仅在灰度总开关关闭时使用）
     */
    private suspend fun fetchLegacyUpdateInfo() {
        XHSLog.infoAppLog(TAG, "灰度升级调试：总开关关闭，自动检测走旧升级接口")
        // Any exception from the repository is captured here rather than thrown out of the
        // coroutine.
        val result = runCatching { repository.getUpdateInfo() }
        if (result.isSuccess) {
            // getOrThrow cannot throw at this point because isSuccess was checked first.
            val data = result.getOrThrow().data
            if (data != null) {
                XHSLog.infoAppLog(TAG, "旧升级检测成功：type=${data.type}")
                // A response with type 0 is logged as a success but is never posted, so observers
                // see nothing for it.
                if (data.type != 0) {
                    _updateInfo.postValue(data)
                }
            }
        }

        // A failure is only logged; like a null data field, it leaves updateInfo unchanged.
        result.exceptionOrNull()?.let {
            XHSLog.warnAppLog(TAG, "旧升级检测失败：${it.message}")
        }
    }

    fun fetchUpdateInfo(context: Context) {
        // Only the application context is passed into the coroutine, so the two-second delay does
        // not keep the caller's context referenced.
        val appContext = context.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            // 延迟 2 秒后再检测
            delay(2000)

            // The switch is read after the delay, so its value at that moment decides the branch.
            if (GrayUpgradeManagerProvider.isEnabled()) { // 总开关打开走灰度逻辑
                XHSLog.infoAppLog(TAG, "灰度升级调试：总开关开启，自动检测走灰度升级")
                grayUpgradeManager.checkUpgrade(context = appContext, manualCheck = false)
            } else { // 总开关关闭走老逻辑
                XHSLog.infoAppLog(TAG, "灰度升级调试：不展示灰度弹窗，原因=灰度总开关关闭，自动检测切换到旧升级逻辑")
                fetchLegacyUpdateInfo()
            }
        }
    }

    /**
     * 手动检查灰度更新
     */
    fun checkGrayUpgradeManually(context: Context) {
        val appContext = context.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            XHSLog.infoAppLog(TAG, "灰度升级调试：手动检查开始")
            // A HIT posts no event. SKIPPED is reported to the page exactly like FAILED.
            when (grayUpgradeManager.checkUpgrade(context = appContext, manualCheck = true)) {
                GrayUpgradeCheckResult.HIT -> {
                    XHSLog.infoAppLog(TAG, "灰度升级调试：手动检查命中可用版本")
                    // 命中时不发送手动检查结果
                }
                GrayUpgradeCheckResult.LATEST -> {
                    XHSLog.infoAppLog(TAG, "灰度升级调试：手动检查未命中可用版本")
                    _checkUpdateResult.postValue(GrayUpgradeManualCheckResult.LATEST)
                }
                GrayUpgradeCheckResult.FAILED, GrayUpgradeCheckResult.SKIPPED -> {
                    XHSLog.infoAppLog(TAG, "灰度升级调试：手动检查失败")
                    _checkUpdateResult.postValue(GrayUpgradeManualCheckResult.FAILED)
                }
            }
        }
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls from the UI thread and IO
     * coroutines still obtain the manager only once.
     */
    val grayUpgradeManager: GrayUpgradeManager
        get() = grayUpgradeManagerLazy.value

    /**
     * 上报用户点击下载或跳转更新
     */
    fun reportUserTriggeredDownload(state: GrayUpgradeUiState) {
        // Forwards to onUpgradeDialogShown, not onUserTriggeredDownload; startGrayUpgrade is the
        // method that calls the latter.
        grayUpgradeManager.onUpgradeDialogShown(state)
    }

    /**
     * 用户点击主按钮
     */
    fun reportPrimaryButtonClick(state: GrayUpgradeUiState) {
        grayUpgradeManager.onPrimaryButtonClick(state)
    }

    /**
     * 用户关闭灰度弹窗
     */
    fun reportGrayClose(state: GrayUpgradeUiState) {
        grayUpgradeManager.onUserDismissDialog(state)
    }

    /**
     * 重新分发灰度升级 UI 状态
     */
    fun replayGrayUpgradeUiState() {
        grayUpgradeManager.replayUiState()
    }

    /**
     * 未知来源授权返回后获取安装动作
     */
    fun grayUpgradeAppGuideStatus(activity: Activity): GrayUpgradeInstallAction {
        // Returns whatever install action the manager decides on once the user comes back from the
        // unknown-source permission screen.
        return grayUpgradeManager.onUnknownSourceReturned(activity)
    }

    /**
     * 根据当前灰度状态准备安装动作
     */
    fun grayUpgradeInstallAccessDialogState(
        activity: Activity,
        displayState: GrayUpgradeUiState,
    ): GrayUpgradeInstallAction {
        // The page passes in the state it is currently displaying, and the manager builds the
        // install action from that.
        return grayUpgradeManager.prepareInstallAction(activity, displayState)
    }

    /**
     * 从安装器返回
     */
    fun reportGrayInstalled() {
        grayUpgradeManager.onInstallerReturned()
    }

    /**
     * 标记安装动作已触发
     */
    fun markInstallActionTriggered(action: GrayUpgradeInstallAction) {
        grayUpgradeManager.onInstallActionLaunched(action)
    }

    /**
     * 安装动作启动失败
     */
    fun reportInstallAccessLaunchFailedWithReason(action: GrayUpgradeInstallAction, reason: String) {
        // The reason string is passed to the manager unchanged.
        grayUpgradeManager.onInstallLaunchFailed(action, reason)
    }

    /**
     * 以 applicationContext 交由灰度管理器执行升级
     */
    fun startGrayUpgrade(context: Context, state: GrayUpgradeUiState) {
        // Only the application context reaches the manager, so the download is not tied to the
        // calling Activity.
        grayUpgradeManager.onUserTriggeredDownload(context.applicationContext, state)
    }
}
