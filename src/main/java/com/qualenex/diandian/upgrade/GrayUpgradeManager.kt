/*
 * Runs the in-app gray upgrade flow from server check to system installer. checkUpgrade passes the
 * request through a series of gates (channel, running download, install quiet period, request
 * frequency, server answer, version, package checks, dialog frequency, local cache) and then
 * either emits a dialog state or starts a download on an IO supervisor scope. A download holds
 * activeDownloadKey while it runs, then verifies the APK and emits READY_INSTALL. Every UI state
 * goes through updateCurrentState, which keeps currentState under stateLock so replay can restore
 * the dialog. Install callbacks must run in the order prepareInstallAction, then
 * onInstallActionLaunched or onInstallLaunchFailed, then onInstallerReturned or
 * onUnknownSourceReturned, which pass the state through the three pending fields.
 */
package com.qualenex.diandian.upgrade

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.common.net.NetType
import com.qualenex.common.net.NetworkUtils
import com.qualenex.diandian.bean.GrayUpgradeInfoResponse
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.repository.UpgradeRepository
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * 功能描述：APP 内升级总控制器，统一处理灰度检测、下载、校验、安装动作和 UI 状态。
 * 核心 class： [GrayUpgradeManager]
 *
 * 调用场景：需要在统一入口触发升级检测或处理安装回调的业务或页面层。
 *
 * 技术要点：在本类内集中管理启动检测、下载、安装和状态分发，避免升级逻辑散落多个页面。
 *
 * 类级模块目录：
 * - 4.1 对外入口与初始化：启动检测、手动检测、下载和安装动作入口。
 * - 4.2 下载状态管理：下载产物、进度和完整包校验状态。
 * - 4.3 安装前置判断：跳过、挂起或拉起升级对话框的并发门禁。
 * - 4.4 UI 状态向外发射：把内部状态转换成页面可消费的 ViewState。
 * - 4.5 辅助：通用辅助方法和结果归一。
 */
class GrayUpgradeManager @JvmOverloads constructor(
    private val repository: UpgradeRepository,
    private val requestBuilder: GrayUpgradeRequestBuilder = GrayUpgradeRequestBuilder(),
    private val downloader: GrayUpgradeDownloader = GrayUpgradeDownloader()
) {
    // ============================================================================================
    // 基础类成员
    // ============================================================================================
    private val mutableUiState = MutableSharedFlow<GrayUpgradeUiState>(extraBufferCapacity = 16)
    val uiStateFlow: SharedFlow<GrayUpgradeUiState> = mutableUiState.asSharedFlow()

    /**
     * SupervisorJob keeps one failed download coroutine from cancelling the scope, so later
     * launchDownload calls still run on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Guards currentState and downloadMinimized. clearDebugCache also resets the three pending
     * fields while holding it.
     */
    private val stateLock = Any()
    /**
     * Non-null only while a startDownload call holds the download slot. It is claimed with
     * compareAndSet(null, key) and released in that call's finally only if it still holds the same
     * key. While it is set, clearInstallPackageCache without force and clearDebugCache do nothing.
     */
    private val activeDownloadKey = AtomicReference<String?>(null)
    /**
     * Last state kept for replay after the page is rebuilt. A DISMISS state sets it to null, and a
     * user cancel of the same version does too.
     */
    private var currentState: GrayUpgradeUiState? = null
    /**
     * Set when the user collapses a non-force download dialog. While it is true, DOWNLOADING
     * progress still updates currentState but is not emitted. READY_INSTALL, FAILED, a
     * user-triggered download and a manual resume reset it.
     */
    private var downloadMinimized = false
    /**
     * Holds the state whose install action was handed to the page. It is set by
     * prepareInstallAction, or by onUnknownSourceReturned when it resumes, and is consumed by
     * onInstallActionLaunched or onInstallLaunchFailed.
     */
    private var pendingInstallState: GrayUpgradeUiState? = null
    /**
     * Set once the unknown-source permission page has been launched; onUnknownSourceReturned reads
     * it to resume or give up.
     */
    private var pendingPermissionState: GrayUpgradeUiState? = null
    /**
     * Set once the system installer has been launched; onInstallerReturned reads it to restore the
     * dialog if the user comes back.
     */
    private var pendingReturnState: GrayUpgradeUiState? = null

    // ============================================================================================
    // 4.1 对外入口与初始化
    // 该模块负责检查升级、回读对话框状态、启动下载和提供安装辅助方法。
    // ============================================================================================
    /**
     * 功能描述：记录不展示灰度弹窗的原因，便于排查不弹窗问题。
     *
     * 参数说明：
     * reason：不展示弹窗的原因说明。
     *
     * detail：无弹窗原因补充说明，为空白时不输出。
     *
     * 关键约束：无弹窗原因仅落日志。
     */
    fun logDialogSuppressed(reason: String, detail: String) {
        // A blank detail gives an empty suffix. A detail of "目标版本=5" becomes "，目标版本=5", joined
        // with a full-width comma.
        val suffix = detail.takeIf { it.isNotBlank() }?.let { "，$it" } ?: ""
        logDebug("不展示灰度弹窗，原因=$reason$suffix")
    }

    /**
     * 功能描述：记录安装拉起失败，并同步进入升级失败状态。
     *
     * 参数说明：
     * action：系统安装动作结果，决定拉起系统安装器、请求授权或失败降级。
     *
     * reason：系统安装器无法打开的原因。
     */
    fun onInstallLaunchFailed(action: GrayUpgradeInstallAction, reason: String) {
        // Checks the pending-install state first and falls back to the permission state, so a
        // failure in either stage is tied to its target version.
        val state = pendingInstallState ?: pendingPermissionState
        if (state == null) {
            logDebug("安装动作 launch 失败，但没有待记录状态：action=${describeInstallAction(action)}，reason=$reason")
            GrayUpgradeTracker.logInfoEvent("install_launch_failed_no_pending", reason = reason)
            return
        }
        // All three pending fields are cleared before reporting, so a later return callback finds
        // nothing and does not restore a dialog on top of the failure.
        pendingInstallState = null
        pendingPermissionState = null
        pendingReturnState = null
        logDebug("安装动作 launch 失败：action=${describeInstallAction(action)}，目标版本=${state.info.versionCode}，reason=$reason")
        GrayUpgradeTracker.logInfoEvent("install_launch_failed", state.info, reason, state.manualCheck)
        // Reported as not silent: a force upgrade shows the FAILED dialog, and any other upgrade
        // is dismissed.
        reportUpgradeFailed(state.info, reason, silent = false, manualCheck = state.manualCheck)
    }

    /**
     * 功能描述：安装拉起动作执行完成后，维护安装中或等待授权状态。
     *
     * 参数说明：
     * action：系统安装动作结果，决定拉起系统安装器、请求授权或失败降级。
     */
    fun onInstallActionLaunched(action: GrayUpgradeInstallAction) {
        // Only the pending-install state counts here; a permission state left alone does not make
        // a launch record.
        val state = pendingInstallState
        if (state == null) {
            logDebug("安装动作已 launch，但没有待记录状态：action=${describeInstallAction(action)}")
            GrayUpgradeTracker.logInfoEvent("install_launch_no_pending", reason = describeInstallAction(action))
            return
        }
        // Cleared first so that a second launch callback for the same action takes the no-pending
        // branch instead of recording twice.
        pendingInstallState = null
        when (action) {
            is GrayUpgradeInstallAction.LaunchInstaller -> {
                logDebug("系统安装器已拉起：目标版本=${state.info.versionCode}，等待用户完成安装")
                // Drops the cached READY_INSTALL of this version so replay does not show the
                // install dialog again while the installer is open. A force upgrade keeps it, with
                // direct install turned off.
                clearReadyInstallState(state)
                pendingPermissionState = null
                // Handed on to onInstallerReturned, which treats the user coming back as an
                // unfinished install.
                pendingReturnState = state
                // checkInstallLoop compares this persisted version with the running version on the
                // next check to detect a finished install.
                Settings.setGrayUpgradeInstallStartedVersion(state.info.versionCode)
                GrayUpgradeTracker.logInfoEvent("install_started", state.info, manualCheck = state.manualCheck)
            }

            is GrayUpgradeInstallAction.RequestUnknownSourcePermission -> {
                logDebug("未知来源安装权限页已拉起：目标版本=${state.info.versionCode}")
                clearReadyInstallState(state)
                // pendingReturnState is left unchanged here; only the permission state is armed,
                // for onUnknownSourceReturned.
                pendingPermissionState = state
                GrayUpgradeTracker.logInfoEvent("install_need_permission", state.info, manualCheck = state.manualCheck)
            }

            else -> Unit
        }
    }

    /**
     * 功能描述：从系统安装页返回时，若安装未完成则按强制升级或普通升级恢复弹窗状态。
     */
    fun onInstallerReturned() {
        // Any return that finds a pending state is treated as an unfinished install. The state is
        // consumed first, so a second return only logs.
        val state = pendingReturnState
        if (state == null) {
            logDebug("系统安装页返回：没有待记录的安装请求")
            GrayUpgradeTracker.logInfoEvent("install_return_no_pending")
            return
        }
        pendingReturnState = null
        logDebug("系统安装页返回：安装未完成，目标版本=${state.info.versionCode}")
        GrayUpgradeTracker.logInfoEvent("install_not_completed", state.info, "installer_return", state.manualCheck)
        // A force upgrade shows the install dialog again with reason install_failed, so it cannot
        // be left. A normal upgrade records the cancelled version and closes the dialog.
        if (state.isForceUpgrade) {
            emitReadyInstall(state, "install_failed")
        } else {
            dismissUpgradeDialog(state)
        }
    }

    /**
     * 功能描述：从用户授权返回后检查是否可以继续安装。
     */
    fun onUnknownSourceReturned(activity: Activity): GrayUpgradeInstallAction {
        logDebug("从未知来源安装权限页返回，检查是否需要继续安装")
        // Only the permission state is consulted. Without it the page gets NoPendingRequest and
        // should not relaunch anything.
        val state = pendingPermissionState
        if (state == null) {
            logDebug("无需继续安装：没有待恢复的安装状态")
            return GrayUpgradeInstallAction.NoPendingRequest
        }
        // canRequestPackageInstalls exists from API 26. Below that no per-app grant is checked, so
        // the code goes straight to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.packageManager.canRequestPackageInstalls()) {
            logDebug("未知来源安装权限仍未开启，目标版本=${state.info.versionCode}")
            // Both the install and permission states are dropped, so a second return from the
            // settings page reports NoPendingRequest. pendingReturnState is not touched.
            pendingInstallState = null
            pendingPermissionState = null
            GrayUpgradeTracker.logInfoEvent("install_permission_still_denied", state.info, manualCheck = state.manualCheck)
            if (state.isForceUpgrade) {
                emitReadyInstall(state, "unknown_source_permission_denied")
            } else {
                dismissUpgradeDialog(state)
            }
            return GrayUpgradeInstallAction.PermissionDenied
        }

        logDebug("未知来源安装权限已开启，继续拉起安装器，目标版本=${state.info.versionCode}")
        GrayUpgradeTracker.logInfoEvent("install_permission_granted_resume", state.info, manualCheck = state.manualCheck)
        // A state without a path falls back to the path persisted after the last verified
        // download.
        val apkPath = state.apkPath.ifBlank { Settings.getGrayUpgradeApkFilePath() }
        val action = GrayUpgradeInstaller.getInstallAction(activity, apkPath)
        when (action) {
            is GrayUpgradeInstallAction.LaunchInstaller -> {
                // Only the install state is armed again. The page is expected to launch the action
                // and call onInstallActionLaunched, which moves it to pendingReturnState.
                pendingInstallState = state
            }

            is GrayUpgradeInstallAction.Failed -> {
                pendingInstallState = null
                pendingPermissionState = null
                pendingReturnState = null
                val failureReason = action.reason
                // Only a missing file wipes the cache and target state; other failure reasons keep
                // the files on disk.
                if (failureReason == "apk_file_missing") {
                    clearInstallPackageCache(activity, failureReason)
                }
                reportUpgradeFailed(state.info, failureReason, silent = false, manualCheck = state.manualCheck)
            }

            is GrayUpgradeInstallAction.RequestUnknownSourcePermission -> {
                // The installer still asking for permission right after the user returned counts
                // as a refusal, rather than sending the user to the settings page again. A force
                // upgrade goes back to the install dialog and any other upgrade is dismissed.
                pendingInstallState = null
                pendingPermissionState = null
                if (state.isForceUpgrade) {
                    emitReadyInstall(state, "unknown_source_permission_denied")
                } else {
                    dismissUpgradeDialog(state)
                }
                return GrayUpgradeInstallAction.PermissionDenied
            }

            // Passed back to the page unchanged, with no state change.
            GrayUpgradeInstallAction.NoPendingRequest,
            GrayUpgradeInstallAction.PermissionDenied -> Unit
        }
        return action
    }

    /**
     * 功能描述：用户点击安装前准备安装动作，供页面拉起系统安装器或申请未知来源安装权限。
     *
     * 参数说明：
     * activity：当前弹窗所在页面或发起调用时的页面上下文。
     *
     * state：待安装的灰度升级 UI 状态，包含安装包路径和目标版本信息。
     *
     * 返回值：
     * GrayUpgradeInstallAction：返回是否可继续安装，或需要进入失败恢复的结果。
     */
    fun prepareInstallAction(activity: Activity, state: GrayUpgradeUiState): GrayUpgradeInstallAction {
        logDebug("准备安装动作：目标版本=${state.info.versionCode}，apkPath=${state.apkPath}")
        // Every pending state is reset first, so callbacks left from an earlier, unfinished
        // install cannot be matched with this one.
        pendingInstallState = null
        pendingPermissionState = null
        pendingReturnState = null
        // The channel check runs before any file access. A blocked channel reports a non-silent
        // failure and returns Failed("channel_not_allowed").
        if (!GrayUpgradeChannelPolicy.isGrayUpgradeAllowed(activity)) {
            logDebug("安装拦截：当前渠道不允许站内升级")
            reportUpgradeFailed(state.info, "channel_not_allowed", silent = false, manualCheck = state.manualCheck)
            return GrayUpgradeInstallAction.Failed("channel_not_allowed")
        }
        val apkPath = state.apkPath.ifBlank { Settings.getGrayUpgradeApkFilePath() }
        val action = GrayUpgradeInstaller.getInstallAction(activity, apkPath)
        when (action) {
            is GrayUpgradeInstallAction.LaunchInstaller,
            is GrayUpgradeInstallAction.RequestUnknownSourcePermission -> {
                // Both outcomes need the page to start an intent, so the state is stored for
                // onInstallActionLaunched or onInstallLaunchFailed to pick up.
                pendingInstallState = state
            }

            is GrayUpgradeInstallAction.Failed -> {
                logDebug("安装动作准备失败：目标版本=${state.info.versionCode}，reason=${action.reason}")
                pendingReturnState = null
                // As in onUnknownSourceReturned, only apk_file_missing clears the cache.
                // clearInstallPackageCache runs without force, so it does nothing while a download
                // holds the key.
                if (action.reason == "apk_file_missing") {
                    clearInstallPackageCache(activity, action.reason)
                }
                reportUpgradeFailed(state.info, action.reason, silent = false, manualCheck = state.manualCheck)
            }

            GrayUpgradeInstallAction.NoPendingRequest,
            GrayUpgradeInstallAction.PermissionDenied -> Unit
        }
        return action
    }

    /**
     * 功能描述：根据用户取消弹窗的当前模式决定是保留下载态还是关闭弹窗。
     *
     * 参数说明：
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息、下载进度和失败原因。
     *
     * 关键约束：仅普通升级下载中允许最小化；强制升级不能隐藏下载遮罩。
     */
    fun onUserDismissDialog(state: GrayUpgradeUiState) {
        logDebug("用户取消升级弹窗：模式=${modeLabel(state.mode)}，目标版本=${state.info.versionCode}")
        // Only a non-force dialog in DOWNLOADING mode can be collapsed. The download keeps
        // running, and its later progress is stored but not shown.
        if (state.mode == GrayUpgradeDialogMode.DOWNLOADING && !state.isForceUpgrade) {
            synchronized(stateLock) {
                // Both fields are set in one locked block, so replayUiState and
                // resumeDownloadingState see the minimized flag together with the matching state.
                downloadMinimized = true
                currentState = state
            }
            logDebug("用户收起下载弹窗，下载继续：目标版本=${state.info.versionCode}，进度=${state.progress}")
            GrayUpgradeTracker.logDialogMode("download_minimize", state.info, state.mode, state.manualCheck)
            // DISMISS is sent with tryEmit, bypassing updateCurrentState. currentState therefore
            // stays in DOWNLOADING, and a manual check can reopen the progress dialog.
            mutableUiState.tryEmit(state.copy(mode = GrayUpgradeDialogMode.DISMISS))
            return
        }
        if (!state.isForceUpgrade) {
            // Only non-force cancels are persisted as cancelled versions; a force dialog closed by
            // the user leaves no record.
            Settings.setGrayUpgradeInstallCancelledVersion(state.info.versionCode)
        }
        synchronized(stateLock) {
            // currentState is cleared only when it still holds the same version, so closing an old
            // dialog does not wipe the state of a newer target.
            if (currentState?.info?.versionCode == state.info.versionCode) {
                currentState = null
            }
        }
        GrayUpgradeTracker.logDialogMode("dialog_cancel", state.info, state.mode, state.manualCheck)
    }

    /**
     * 功能描述：弹窗实际展示成功后记录展示版本，并在真正展示后更新静默频控时间。
     *
     * 参数说明：
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息、下载进度和失败原因。
     *
     * 关键约束：强制升级和手动检查不更新每日展示频控。
     */
    fun onUpgradeDialogShown(state: GrayUpgradeUiState) {
        val info = state.info
        logDebug("升级弹窗已展示：模式=${modeLabel(state.mode)}，目标版本=${info.versionCode}，手动检查=${state.manualCheck}")
        // The shown version is recorded for every mode, including force and manual.
        Settings.setGrayUpgradeDialogShowVersion(info.versionCode)
        // Daily limits apply only to automatic non-force prompts. A READY_INSTALL show spends the
        // Wi-Fi prompt that shouldShowDialog checks, and a MOBILE_CONFIRM show spends the
        // mobile-data prompt that shouldShowDialogForMode checks. Other modes spend neither.
        if (!info.isForceUpgrade() && !state.manualCheck) {
            when (state.mode) {
                GrayUpgradeDialogMode.READY_INSTALL -> Settings.markWifiDialogShownToday()
                GrayUpgradeDialogMode.MOBILE_CONFIRM -> Settings.markNetflowDialogShownToday()
                else -> Unit
            }
        }
        GrayUpgradeTracker.logDialogMode("dialog_show", info, state.mode, state.manualCheck)
    }

    /**
     * 功能描述：记录升级弹窗主按钮点击。
     *
     * 参数说明：
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息、下载进度和失败原因。
     */
    fun onPrimaryButtonClick(state: GrayUpgradeUiState) {
        logDebug("用户点击升级弹窗主按钮：模式=${modeLabel(state.mode)}，目标版本=${state.info.versionCode}")
        GrayUpgradeTracker.logDialogMode("dialog_primary_click", state.info, state.mode, state.manualCheck)
    }

    /**
     * 功能描述：将当前 UI 状态回放给页面，供前台重建后恢复弹窗。
     *
     * 关键约束：下载态最小化后不回放（强制升级除外）。
     */
    fun replayUiState() {
        // Nothing is replayed when there is no state. A DOWNLOADING state that was minimized is
        // skipped unless it is a force upgrade; a minimized non-force download stays hidden, while
        // READY_INSTALL or FAILED is re-sent.
        val state = synchronized(stateLock) {
            currentState?.takeIf {
                it.mode != GrayUpgradeDialogMode.DOWNLOADING || !downloadMinimized || it.isForceUpgrade
            }
        } ?: return
        logDebug("回前台重放升级状态：模式=${modeLabel(state.mode)}，目标版本=${state.info.versionCode}")
        val source = if (state.mode == GrayUpgradeDialogMode.READY_INSTALL) {
            "ready_install_replay"
        } else {
            "ui_state_replay"
        }
        GrayUpgradeTracker.logDialogMode(source, state.info, state.mode, state.manualCheck)
        // tryEmit is used directly because the state is already current; going through
        // updateCurrentState would only store it again.
        mutableUiState.tryEmit(state)
    }

    /**
     * 功能描述：重新发出立即安装状态，并带上安装未完成的原因。
     *
     * 参数说明：
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息、下载进度和失败原因。
     *
     * reason：原始升级或安装失败原因编码，UI 层优先映射为用户可读文案。
     */
    fun emitReadyInstall(state: GrayUpgradeUiState, reason: String) {
        // shouldInstallDirectly is turned off so the page shows the install dialog with the
        // failure reason instead of starting the installer on its own. emitUiState also stores it
        // as current and clears downloadMinimized.
        emitUiState(
            state.copy(
                mode = GrayUpgradeDialogMode.READY_INSTALL,
                silent = false,
                shouldInstallDirectly = false,
                failureReason = reason
            )
        )
    }

    /**
     * 功能描述：根据强更、手动检查、预下载和每日弹窗频控判断是否展示普通升级弹窗。
     *
     * 参数说明：
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     *
     * 返回值：
     * Boolean：是否满足展示条件。
     */
    fun shouldShowDialog(response: GrayUpgradeInfoResponse, manualCheck: Boolean): Boolean {
        // Used where a verified package is ready: cache reuse and pre-download completion. A force
        // upgrade or a manual check skips every limit.
        if (response.isForceUpgrade()) {
            return true
        }
        if (manualCheck) {
            return true
        }
        // The server must allow a dialog or have requested pre-download. Both flags false
        // suppresses the prompt.
        if (!response.isPreDownload && !response.isShowDialog) {
            logDialogSuppressed("服务端未允许展示升级弹窗", "缓存包目标版本=${response.versionCode}")
            return false
        }
        // One automatic READY_INSTALL prompt per day. For example, an automatic non-force check
        // with a verified cached package, when the Wi-Fi prompt was already shown today, returns
        // false.
        if (!Settings.isGrayUpgradeWifiDialogDue()) {
            logDialogSuppressed("Wi-Fi待安装提醒今日已展示", "目标版本=${response.versionCode}")
            GrayUpgradeTracker.logEvent("check_no_dialog", response, "wifi_dialog_daily_limited")
            return false
        }
        return true
    }

    /**
     * 功能描述：判断服务端展示策略和静默频控是否允许展示普通升级弹窗。
     *
     * 参数说明：
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     *
     * 返回值：
     * Boolean：是否允许继续展示升级弹窗。
     */
    fun isDialogFrequencyAllowed(response: GrayUpgradeInfoResponse, manualCheck: Boolean): Boolean {
        // Manual checks skip the limit. Automatic ones defer to the stored rules for the target
        // version, the server's "many times" flag and its bounded minimum interval.
        if (manualCheck) {
            return true
        }
        return Settings.isGrayUpgradeDialogDue(
            response.versionCode,
            response.showDialogManyTimes,
            response.safeMinIntervalHour()
        )
    }

    /**
     * 功能描述：判断非 Wi-Fi 流量确认弹窗是否达到每日最多一次展示条件。
     *
     * 参数说明：
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * mode：升级弹窗模式，仅流量确认模式受每日频控。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     *
     * 返回值：
     * Boolean：当前模式是否允许展示弹窗。
     */
    fun shouldShowDialogForMode(
        response: GrayUpgradeInfoResponse,
        mode: GrayUpgradeDialogMode,
        manualCheck: Boolean
    ): Boolean {
        // Manual and force checks skip the limit. Of the modes passed in, only MOBILE_CONFIRM is
        // limited, to one per day.
        if (manualCheck || response.isForceUpgrade()) {
            return true
        }
        if (mode != GrayUpgradeDialogMode.MOBILE_CONFIRM) {
            return true
        }
        if (Settings.isGrayUpgradeNetflowDialogDue()) {
            return true
        }
        logDialogSuppressed("非Wi-Fi流量确认今日已展示", "目标版本=${response.versionCode}")
        GrayUpgradeTracker.logEvent("check_no_dialog", response, "netflow_dialog_daily_limited")
        return false
    }

    /**
     * 功能描述：启动灰度升级下载并封装防重入、空间检查、进度通知和完整包校验。
     *
     * 参数说明：
     * context：Android 应用 Context，用于读取包信息、存储目录和安装链路。
     *
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * cpuAbi：当前设备运行架构，用于选择接口返回或缓存的 APK 包。
     *
     * preDownload：标记 Wi-Fi 静默预下载，预下载完成后只展示待安装弹窗。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     */
    suspend fun startDownload(
        context: Context,
        response: GrayUpgradeInfoResponse,
        cpuAbi: String,
        preDownload: Boolean,
        manualCheck: Boolean
    ) {
        logDebug("准备${getDownloadSourceLabel(preDownload)}：目标版本=${response.versionCode}，apkSize=${response.apkSize}，cpuAbi=$cpuAbi")
        // The key is built from the version, MD5 and ABI, e.g. "120_ab12cd_arm64-v8a", so a
        // changed package or ABI counts as a different download.
        val downloadKey = buildDownloadKey(response, cpuAbi)
        // Claims the only download slot for this manager. A call that loses does not touch the
        // slot, so it cannot release the running download's key.
        if (!activeDownloadKey.compareAndSet(null, downloadKey)) {
            val currentKey = activeDownloadKey.get()
            logDebug("下载拦截：已有下载任务进行中，当前任务=$currentKey，本次任务=$downloadKey")
            GrayUpgradeTracker.logUpgradeProgress(
                event = "download_already_running",
                info = response,
                reason = currentKey.orEmpty(),
                manualCheck = manualCheck
            )
            // A user-visible request for the download already running reopens its progress dialog:
            // the minimized flag is cleared and current state replayed. A different key, or a
            // silent pre-download, just returns.
            if (currentKey == downloadKey && !preDownload) {
                GrayUpgradeTracker.logUpgradeProgress("download_reused", response, reason = downloadKey, manualCheck = manualCheck)
                synchronized(stateLock) {
                    downloadMinimized = false
                }
                replayUiState()
            }
            return
        }

        // The finally block releases the key on every exit, including the early returns for low
        // space or a missing directory.
        try {
            // The space check runs before clearApkDir, so failing it leaves any previously cached
            // package in place. silent equals preDownload, so pre-download failures are only
            // logged.
            if (!GrayUpgradeFileUtils.hasEnoughSpace(context, response.apkSize)) {
                logDebug("下载拦截：存储空间不足，目标版本=${response.versionCode}，apkSize=${response.apkSize}")
                reportUpgradeFailed(response, "space_not_enough", preDownload, manualCheck)
                return
            }
            // Only a user-visible download opens the progress dialog at 0. A pre-download stays
            // silent until verification finishes.
            if (!preDownload) {
                emitStateIfNeeded(
                    GrayUpgradeUiState(
                        mode = GrayUpgradeDialogMode.DOWNLOADING,
                        info = response,
                        progress = 0,
                        manualCheck = manualCheck
                    )
                )
            }
            val fileUtils = GrayUpgradeFileUtils
            // Every earlier package is deleted before the new file is written; getOrCreateApkDir
            // then recreates the folder, and its result is checked.
            fileUtils.clearApkDir(context)
            val targetDir = fileUtils.getOrCreateApkDir(context)
            if (!targetDir.exists() || !targetDir.isDirectory) {
                logDebug("下载拦截：下载目录创建失败，目标版本=${response.versionCode}，dir=${targetDir.absolutePath}")
                reportUpgradeFailed(response, "target_dir_missing", preDownload, manualCheck)
                return
            }
            val targetFile = fileUtils.getCompleteApkFile(context)
            // Only version, MD5 and ABI are saved here. The file path is stored only after
            // verification succeeds, in verifyDownloadedPackage.
            Settings.saveGrayUpgradeTarget(response.versionCode, response.safeMd5(), cpuAbi)
            val downloadUrl = fileUtils.normalizeCosUrl(response.safeCosUrl())
            logDebug("开始${getDownloadSourceLabel(preDownload)}：目标版本=${response.versionCode}，下载地址=$downloadUrl，保存路径=${targetFile.absolutePath}")
            val startEvent = if (preDownload) "pre_download_start" else "download_start"
            GrayUpgradeTracker.logUpgradeProgress(startEvent, response, manualCheck = manualCheck)
            // Suspends until the downloader returns one of four results. The progress lambda runs
            // during the transfer and maps each progress value to a UI state.
            when (val result = downloader.download(
                response,
                downloadUrl,
                targetFile,
                preDownload
            ) { progress ->
                // 用户可见的下载把进度同步给弹窗
                if (!preDownload) {
                    // Goes through emitUiState, so progress keeps currentState up to date even
                    // while minimized but is not emitted then. The non-suspending tryEmit drops an
                    // update rather than blocking when the buffer is full.
                    emitUiState(
                        GrayUpgradeUiState(
                            mode = GrayUpgradeDialogMode.DOWNLOADING,
                            info = response,
                            progress = progress,
                            manualCheck = manualCheck
                        )
                    )
                }
            }) {
                is GrayUpgradeDownloadResult.Success -> {
                    logDebug("下载完成：目标版本=${response.versionCode}，文件=${result.localPath}")
                    // A download counts as ready only after package verification;
                    // verifyDownloadedPackage emits READY_INSTALL or reports the failure itself.
                    verifyDownloadedPackage(context, response, cpuAbi, File(result.localPath), preDownload, manualCheck)
                }

                is GrayUpgradeDownloadResult.Failed -> {
                    logDebug("下载失败：目标版本=${response.versionCode}，reason=${result.reason}")
                    // force is needed because this call still holds activeDownloadKey. Without it
                    // clearInstallPackageCache would skip and leave a partial file.
                    clearInstallPackageCache(context, result.reason, true)
                    reportUpgradeFailed(response, result.reason, preDownload, manualCheck)
                }

                GrayUpgradeDownloadResult.Cancelled -> {
                    logDebug("下载取消：目标版本=${response.versionCode}")
                    // A cancelled result is cleaned up and reported like a failure, with reason
                    // download_cancelled.
                    clearInstallPackageCache(context, "download_cancelled", true)
                    reportUpgradeFailed(response, "download_cancelled", preDownload, manualCheck)
                }
                GrayUpgradeDownloadResult.AlreadyRunning -> {
                    // The downloader has its own same-URL guard besides the key check above. Only
                    // a user-visible download reports it, as a non-silent failure.
                    logDebug("下载器返回已有同 URL 任务在下载中：目标版本=${response.versionCode}")
                    GrayUpgradeTracker.logUpgradeProgress(
                        "download_already_running",
                        response,
                        reason = downloadKey,
                        manualCheck = manualCheck
                    )
                    if (!preDownload) {
                        reportUpgradeFailed(response, "download_already_running", silent = false, manualCheck = manualCheck)
                    }
                }
            }
        } catch (e: CancellationException) {
            logDebug("下载协程被取消，清理本次下载状态：目标版本=${response.versionCode}，任务=$downloadKey")
            if (activeDownloadKey.get() == downloadKey) {
                clearInstallPackageCache(context, "download_cancelled", true)
            }
            throw e
        } catch (e: Exception) {
            // Any other exception is logged, the package is cleared with force, and failure is
            // reported with silent equal to preDownload.
            onDownloadFailure(context, response, preDownload, manualCheck, e, true)
        } finally {
            // Releases the slot only if it still holds this call's key, so an unrelated download's
            // key is never cleared.
            activeDownloadKey.compareAndSet(downloadKey, null)
        }
    }

    /**
     * 功能描述：用户主动点击按钮后，开始灰度升级下载和校验流程。
     *
     * 参数说明：
     * context：Android 应用 Context，用于读取包信息、存储目录和安装链路。
     *
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息和下载进度。
     */
    fun onUserTriggeredDownload(context: Context, state: GrayUpgradeUiState) {
        val response = state.info
        logDebug("用户触发下载：目标版本=${response.versionCode}，当前Wi-Fi=${isWifiConnected()}")
        if (!GrayUpgradeChannelPolicy.isGrayUpgradeAllowed(context)) {
            logDebug("下载拦截：当前渠道不允许站内升级")
            reportUpgradeFailed(response, "channel_not_allowed", silent = false, manualCheck = state.manualCheck)
            return
        }
        // Prefers the ABI saved by the last check, so the download key and cache metadata match
        // what checkUpgrade stored. It falls back to the builder's ABI only when none is saved.
        val cpuAbi = Settings.getGrayUpgradeTargetCpuAbi().takeIf { it.isNotBlank() }
            ?: requestBuilder.getCpuAbi()
        synchronized(stateLock) {
            // Cleared so the new user-started download shows its progress dialog.
            downloadMinimized = false
        }
        // Runs on the manager's scope. A user-triggered download is never a pre-download, so its
        // failures are shown.
        launchDownload(context, response, cpuAbi, preDownload = false, manualCheck = state.manualCheck)
    }

    /**
     * 功能描述：返回灰度升级模式的中文标签，用于组织日志输出。
     *
     * 参数说明：
     * mode：升级弹窗模式，表达当前应展示建议更新、下载、准备安装或失败状态。
     *
     * 返回值：
     * String：供日志和埋点可读化展示的标签。
     */
    fun modeLabel(mode: GrayUpgradeDialogMode): String = when (mode) {
        GrayUpgradeDialogMode.SUGGEST -> "普通升级"
        GrayUpgradeDialogMode.FORCE -> "强制升级"
        GrayUpgradeDialogMode.MOBILE_CONFIRM -> "流量确认"
        GrayUpgradeDialogMode.READY_INSTALL -> "立即安装"
        GrayUpgradeDialogMode.DOWNLOADING -> "下载中"
        GrayUpgradeDialogMode.FAILED -> "升级失败"
        GrayUpgradeDialogMode.DISMISS -> "关闭弹窗"
    }

    /**
     * 功能描述：将安装动作结果转换为日志可读的动作描述，便于定位安装流程失败点。
     *
     * 参数说明：
     * action：系统安装动作结果，决定拉起系统安装器、请求授权或失败降级。
     */
    fun describeInstallAction(action: GrayUpgradeInstallAction): String = when (action) {
        is GrayUpgradeInstallAction.LaunchInstaller -> "拉起安装器"
        is GrayUpgradeInstallAction.RequestUnknownSourcePermission -> "请求未知来源安装权限"
        is GrayUpgradeInstallAction.Failed -> "安装动作失败:${action.reason}"
        GrayUpgradeInstallAction.NoPendingRequest -> "无待续装任务"
        GrayUpgradeInstallAction.PermissionDenied -> "未知来源安装权限未授权"
    }

    // ============================================================================================
    // 4.2 下载状态管理
    // 维护下载中的 UI 状态、进度更新和下载产物校验状态。
    // ============================================================================================
    /**
     * 功能描述：把灰度升级 UI 状态发送给页面或观察者，并同步更新当前状态。
     *
     * 参数说明：
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息、下载进度和失败原因。
     *
     * 关键约束：先更新当前状态再发射；已最小化的普通下载态只更新不发射。
     */
    fun emitUiState(state: GrayUpgradeUiState) {
        // Non-suspending path for callers outside a coroutine: it stores the state first, then
        // emits unless it is a minimized non-force download.
        if (updateCurrentState(state)) {
            mutableUiState.tryEmit(state)
        }
    }

    /**
     * 功能描述：恢复下载中状态，从而为进度展示和页面重建提供稳定数据源。
     *
     * 参数说明：
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     *
     * 返回值：
     * Boolean：当前是否存在下载中任务。
     */
    fun resumeDownloadingState(manualCheck: Boolean): Boolean {
        // The return false statements inside the synchronized block return from
        // resumeDownloadingState itself, since synchronized is inline.
        val stateToEmit = synchronized(stateLock) {
            val state = currentState ?: return false
            if (state.mode != GrayUpgradeDialogMode.DOWNLOADING) {
                return false
            }
            // A manual check always reopens the progress dialog: the minimized flag is cleared and
            // the state is marked manual before it is emitted.
            if (manualCheck) {
                downloadMinimized = false
                currentState = state.copy(manualCheck = true)
                currentState
            } else if (downloadMinimized && !state.isForceUpgrade) {
                null
            } else {
                state
            }
        } ?: return true
        logDebug("恢复下载中状态：目标版本=${stateToEmit.info.versionCode}，进度=${stateToEmit.progress}，手动检查=$manualCheck")
        GrayUpgradeTracker.logDialogMode(
            "download_state_replay",
            stateToEmit.info,
            stateToEmit.mode,
            stateToEmit.manualCheck
        )
        mutableUiState.tryEmit(stateToEmit)
        return true
    }

    // ============================================================================================
    // 4.3 安装前置判断
    // 判断是否需要弹窗、命中缓存，或在不需要升级时直接跳过。
    // ============================================================================================
    /**
     * 功能描述：复用已完成下载且校验一致的本地安装包，避免重复下载大体积 APK。
     *
     * 参数说明：
     * context：Android 应用 Context，用于读取包信息、存储目录和安装链路。
     *
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * cpuAbi：当前设备运行架构，用于选择接口返回或缓存的 APK 包。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     *
     * 返回值：
     * Boolean：是否命中缓存并已展示或保持可用状态。
     *
     * 关键约束：缓存命中不能仅凭文件存在，还要校验版本、MD5、CPU 架构和安装包校验结果。
     */
    suspend fun tryUseCachedPackage(
        context: Context,
        response: GrayUpgradeInfoResponse,
        cpuAbi: String,
        manualCheck: Boolean
    ): Boolean {
        // No recorded path is a plain miss; nothing is cleared in that case.
        val cachedPath = Settings.getGrayUpgradeApkFilePath()
        if (cachedPath.isNullOrBlank()) {
            logDebug("本地没有记录可复用缓存包，目标版本=${response.versionCode}")
            return false
        }
        // Version and ABI must match exactly, while the MD5 is compared in lowercase under
        // Locale.ENGLISH, so "AB12" matches "ab12".
        val sameTarget = Settings.getGrayUpgradeTargetVersionCode() == response.versionCode &&
            Settings.getGrayUpgradeTargetMd5().lowercase(Locale.ENGLISH) == response.safeMd5().lowercase(Locale.ENGLISH) &&
            Settings.getGrayUpgradeTargetCpuAbi() == cpuAbi
        if (!sameTarget) {
            logDebug(
                "缓存包元信息不匹配，将清理缓存：目标版本=${response.versionCode}，缓存版本=${Settings.getGrayUpgradeTargetVersionCode()}，" +
                    "目标md5=${response.safeMd5()}，缓存md5=${Settings.getGrayUpgradeTargetMd5()}，" +
                    "目标cpuAbi=$cpuAbi，缓存cpuAbi=${Settings.getGrayUpgradeTargetCpuAbi()}"
            )
            // The mismatch cleanup runs without force, so it is skipped while a download holds the
            // key.
            clearInstallPackageCache(context, "cache_meta_mismatch")
            return false
        }
        val cachedApk = File(cachedPath)
        if (!cachedApk.exists() || !cachedApk.isFile) {
            logDebug("缓存包文件不存在，将清理缓存：目标版本=${response.versionCode}，文件=$cachedPath")
            clearInstallPackageCache(context, "apk_file_missing")
            GrayUpgradeTracker.logEventWithReason("cache_file_missing", response, "apk_file_missing", manualCheck)
            return false
        }
        // The verifier checks the file against the response even when the metadata matched, so a
        // changed file on disk is not reused.
        val verifiedResult = GrayUpgradePackageVerifier.verify(cachedApk, response)
        if (!verifiedResult.success) {
            logDebug("缓存包校验失败，将清理缓存：目标版本=${response.versionCode}，reason=${verifiedResult.reason}，文件=$cachedPath")
            clearInstallPackageCache(context, verifiedResult.reason)
            GrayUpgradeTracker.logEventWithReason("cache_verify_failed", response, verifiedResult.reason, manualCheck)
            return false
        }
        // A package that is valid but whose dialog is suppressed still returns true. checkUpgrade
        // then stops without downloading again, and the file stays for a later check.
        if (!shouldShowDialog(response, manualCheck)) {
            GrayUpgradeTracker.logEventWithReason(
                "cache_verify_success_suppressed",
                response,
                "dialog_frequency_limited",
                manualCheck
            )
            return true
        }
        logDebug("缓存包可用，准备展示立即安装弹窗：目标版本=${response.versionCode}，文件=$cachedPath")
        GrayUpgradeTracker.logEventWithReason("cache_verify_success", response, manualCheck = manualCheck)
        // Sent with progress 100 and marked as coming from the cache, so the page can tell it
        // apart from a fresh download.
        emitStateIfNeeded(
            GrayUpgradeUiState(
                mode = GrayUpgradeDialogMode.READY_INSTALL,
                info = response,
                apkPath = cachedApk.absolutePath,
                packageSource = "cache",
                progress = 100,
                manualCheck = manualCheck
            )
        )
        return true
    }

    /**
     * 功能描述：更新内部当前状态，并判断该状态是否需要发送给 UI。
     *
     * 参数说明：
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息、下载进度和失败原因。
     *
     * 返回值：
     * Boolean：当前状态是否需要发送给 UI。
     */
    fun updateCurrentState(state: GrayUpgradeUiState): Boolean = synchronized(stateLock) {
        when (state.mode) {
            // An install-ready state always surfaces, so the minimized flag is cleared.
            GrayUpgradeDialogMode.READY_INSTALL -> {
                downloadMinimized = false
                currentState = state
            }

            // DISMISS forgets the state but keeps downloadMinimized as it is.
            GrayUpgradeDialogMode.DISMISS -> {
                currentState = null
            }

            // DOWNLOADING keeps the minimized flag, so progress updates for a collapsed dialog
            // stay hidden.
            GrayUpgradeDialogMode.DOWNLOADING -> {
                currentState = state
            }

            else -> {
                downloadMinimized = false
                currentState = state
            }
        }
        // Returns false only for a minimized non-force DOWNLOADING state. For example, 40%
        // progress after the user collapses a normal download is stored but not emitted; the same
        // progress on a force upgrade is emitted.
        !(state.mode == GrayUpgradeDialogMode.DOWNLOADING && downloadMinimized && !state.isForceUpgrade)
    }

    /**
     * 功能描述：安装动作拉起后清理同版本的待安装状态，避免旧版本安装残留误导主流程。
     *
     * 参数说明：
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息、下载进度和失败原因。
     *
     * 关键约束：只处理同一版本且处于待安装模式的状态；强制升级保留状态但取消直接安装。
     */
    fun clearReadyInstallState(state: GrayUpgradeUiState) {
        // Read and written under the lock, so it cannot interleave with updateCurrentState from
        // the download coroutine.
        synchronized(stateLock) {
            val cached = currentState
            if (cached != null &&
                cached.info.versionCode == state.info.versionCode &&
                cached.mode == GrayUpgradeDialogMode.READY_INSTALL
            ) {
                currentState = if (state.isForceUpgrade) {
                    cached.copy(shouldInstallDirectly = false)
                } else {
                    null
                }
            }
        }
    }

    /**
     * 功能描述：完整执行升级检测主流程，包括合规检查、频控、下载页复用、缓存复用、安装判定和安全拦截。
     *
     * 参数说明：
     * context：Android 应用 Context，用于读取包信息、存储目录和安装链路。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     *
     * 返回值：
     * GrayUpgradeCheckResult：返回检测流程结果，供调用方判断 Toast、弹窗和后续处理。
     */
    suspend fun checkUpgrade(context: Context, manualCheck: Boolean): GrayUpgradeCheckResult {
        val tracker = GrayUpgradeTracker
        val checkType = getCheckTypeLabel(manualCheck)
        logDebug("开始$checkType，当前版本=${getCurrentVersionCode(context)}")
        // Runs first, so a finished install clears its leftover package before any gate below.
        checkInstallLoop(context)
        if (!GrayUpgradeChannelPolicy.isGrayUpgradeAllowed(context)) {
            logDialogSuppressed("当前渠道不允许站内升级", "检查类型=$checkType")
            // A blocked channel deletes any cached package. A manual check returns FAILED and an
            // automatic one returns SKIPPED.
            clearInstallPackageCache(context, "channel_not_allowed")
            tracker.logEvent("check_skip", reason = "channel_not_allowed", manualCheck = manualCheck)
            return if (manualCheck) GrayUpgradeCheckResult.FAILED else GrayUpgradeCheckResult.SKIPPED
        }
        // A download already in progress ends the check before any network request, returning HIT.
        if (resumeDownloadingState(manualCheck)) {
            logDebug("$checkType 结束：当前已有下载中任务，不再重新分流")
            return GrayUpgradeCheckResult.HIT
        }
        // The request is built with the cached APK file, if a path is recorded; its MD5 appears in
        // the log as cachedMd5.
        val request = requestBuilder.buildRequest(context, getCachedApkFile(), manualCheck)
        logDebug("检测请求已生成：cpuAbi=${request.cpuAbi}，is_wifi=${request.params["is_wifi"]}，manual_check=${request.params["manual_check"]}，cachedMd5=${request.cachedMd5}")
        // The 24-hour new-install guard and the request interval below apply only to automatic
        // checks; a manual check always reaches the server.
        if (!manualCheck && isRecentlyInstalled(request)) {
            logDialogSuppressed("首次安装处于24小时保护期", "install_time=${request.params["install_time"]}")
            tracker.logEvent("check_skip", reason = "new_install_quiet_period")
            return GrayUpgradeCheckResult.SKIPPED
        }
        if (!manualCheck && !Settings.isGrayUpgradeCheckDue()) {
            logDialogSuppressed(
                "自动请求频控未到期",
                "lastLatestVersionAt=${Settings.getGrayUpgradeLastLatestVersionAt()}，minIntervalHour=${Settings.getGrayUpgradeMinIntervalHour()}"
            )
            tracker.logEvent("check_skip", reason = "request_frequency_limited")
            return GrayUpgradeCheckResult.SKIPPED
        }

        // The query time is stamped before the request, so an automatic check that fails still
        // counts as a query.
        Settings.updateRecentQueryTime()
        tracker.logCheckStart(request.params)
        val apiResponse = repository.checkGrayUpdate(request.params, manualCheck)
        val response = apiResponse.data
        // A failed call returns FAILED without clearing the cache; data may be null here and is
        // passed to the tracker as is.
        if (!apiResponse.isSuccess) {
            val message = apiResponse.msg.orEmpty()
            logDialogSuppressed("灰度检查接口请求失败", "检查类型=$checkType，message=$message")
            tracker.logEvent("check_failed", response, message, manualCheck)
            return GrayUpgradeCheckResult.FAILED
        }
        // A successful call with no data clears the cache, since no target can be confirmed.
        if (response == null) {
            logDialogSuppressed("灰度检查接口未返回升级信息", "检查类型=$checkType")
            clearInstallPackageCache(context, "empty_response")
            tracker.logEvent("check_empty", manualCheck = manualCheck)
            return GrayUpgradeCheckResult.FAILED
        }
        val currentVersion = getCurrentVersionCode(context)
        // A target that is not higher, e.g. 120 against a running 120, means the app is up to
        // date: the server's interval is stored, automatic checks stamp the latest-version time,
        // and the cache is cleared.
        if (response.versionCode <= currentVersion) {
            logDialogSuppressed(
                "目标版本不高于当前版本",
                "检查类型=$checkType，目标版本=${response.versionCode}，当前版本=$currentVersion"
            )
            Settings.setGrayUpgradeMinIntervalHour(response.safeMinIntervalHour())
            resetCheckInterval(manualCheck)
            clearInstallPackageCache(context, "version_not_higher")
            tracker.logEvent("check_latest", response, "version_not_higher", manualCheck)
            return GrayUpgradeCheckResult.LATEST
        }
        // A response that fails the package checks clears any cached package and returns FAILED,
        // for manual and automatic checks alike.
        val rejectReason = getRejectReason(response, request.cpuAbi)
        if (rejectReason != null) {
            logDialogSuppressed(
                toReadableReason(rejectReason),
                "检查类型=$checkType，原始原因=$rejectReason，目标版本=${response.versionCode}，当前版本=$currentVersion，服务端ABI=${response.safeCpuAbi()}，请求ABI=${request.cpuAbi}"
            )
            clearInstallPackageCache(context, rejectReason)
            tracker.logEvent("check_invalid", response, rejectReason, manualCheck)
            return GrayUpgradeCheckResult.FAILED
        }
        // The interval and target metadata are saved only for an accepted target, and the ABI
        // recorded is the one the request was built with.
        Settings.setGrayUpgradeMinIntervalHour(response.safeMinIntervalHour())
        Settings.saveGrayUpgradeTarget(response.versionCode, response.safeMd5(), request.cpuAbi)
        tracker.logEvent("check_hit", response, manualCheck = manualCheck)
        logDebug(
            "$checkType 命中灰度升级：目标版本=${response.versionCode}，版本名=${response.safeVersionName()}，" +
                "强制=${response.isForceUpgrade()}，预下载=${response.isPreDownload}，展示弹窗=${response.isShowDialog}，" +
                "允许流量下载=${response.useNoWifiUpgrade}，弹窗类型=${response.popupType}，弹窗场景=${response.popupScene}"
        )
        // The frequency limit applies only to automatic checks of a non-force upgrade, and it
        // returns HIT because an upgrade does exist.
        if (!manualCheck && !response.isForceUpgrade() && !isDialogFrequencyAllowed(response, false)) {
            logDialogSuppressed(
                "同版本或弹窗间隔频控命中",
                "目标版本=${response.versionCode}，showDialogManyTimes=${response.showDialogManyTimes}，minIntervalHour=${response.safeMinIntervalHour()}"
            )
            tracker.logEvent("check_no_dialog", response, "dialog_frequency_limited")
            return GrayUpgradeCheckResult.HIT
        }
        // A verified cached package for this exact target ends the check, whether or not its
        // dialog was shown.
        if (tryUseCachedPackage(context, response, request.cpuAbi, manualCheck)) {
            logDebug("$checkType 结束：已复用本地缓存包，目标版本=${response.versionCode}")
            return GrayUpgradeCheckResult.HIT
        }

        val wifiConnected = isWifiConnected()
        // Mobile-data pre-download applies only to automatic checks where the server asked for
        // pre-download, Wi-Fi is off, and the server allows mobile data.
        val noWifiPreDownload = !manualCheck && response.isPreDownload && !wifiConnected && response.useNoWifiUpgrade
        // A force upgrade always shows FORCE here, before pre-download and the mode limit are
        // considered.
        if (response.isForceUpgrade()) {
            logDebug("准备展示强制升级弹窗，目标版本=${response.versionCode}")
            emitDialogEvent(response, GrayUpgradeDialogMode.FORCE, manualCheck)
            return GrayUpgradeCheckResult.HIT
        }

        // An automatic check on Wi-Fi with pre-download set downloads silently, and the install
        // prompt waits until verification passes.
        if (!manualCheck && response.isPreDownload && wifiConnected) {
            logDialogSuppressed(
                "命中Wi-Fi静默预下载",
                "目标版本=${response.versionCode}，下载并校验完成后再展示待安装弹窗"
            )
            launchDownload(context, response, request.cpuAbi, preDownload = true, manualCheck = false)
            return GrayUpgradeCheckResult.HIT
        }

        // && binds tighter than ||, so this reads manual, or (no pre-download and dialog allowed),
        // or mobile-data pre-download. For example, an automatic check with isPreDownload true, no
        // Wi-Fi and useNoWifiUpgrade false yields false.
        val shouldDisplay = manualCheck || !response.isPreDownload && response.isShowDialog || noWifiPreDownload
        if (!shouldDisplay) {
            logDialogSuppressed(
                if (response.isPreDownload && !wifiConnected && !response.useNoWifiUpgrade) {
                    "非Wi-Fi预下载且服务端未允许流量下载"
                } else {
                    "服务端未允许展示升级弹窗"
                },
                "检查类型=$checkType，目标版本=${response.versionCode}，isShowDialog=${response.isShowDialog}，isPreDownload=${response.isPreDownload}，isWifi=$wifiConnected"
            )
            tracker.logEvent("check_no_dialog", response, manualCheck = manualCheck)
            // A manual check with nothing to show returns LATEST; an automatic one returns HIT
            // because a target exists.
            return if (manualCheck) GrayUpgradeCheckResult.LATEST else GrayUpgradeCheckResult.HIT
        }

        // Mobile-data pre-download asks for consent first; every other path that shows a dialog
        // uses SUGGEST.
        val mode = if (noWifiPreDownload) {
            GrayUpgradeDialogMode.MOBILE_CONFIRM
        } else {
            GrayUpgradeDialogMode.SUGGEST
        }
        // Only MOBILE_CONFIRM can be refused here. A refusal still returns HIT, since an upgrade
        // exists.
        if (!shouldShowDialogForMode(response, mode, manualCheck)) {
            return GrayUpgradeCheckResult.HIT
        }
        logDebug("准备展示升级弹窗：模式=${modeLabel(mode)}，目标版本=${response.versionCode}")
        emitDialogEvent(response, mode, manualCheck)
        return GrayUpgradeCheckResult.HIT
    }

    // ============================================================================================
    // 4.4 UI 状态向外发射
    // 统一生成弹窗事件，并维护可回放的当前 UI 状态。
    // ============================================================================================
    /**
     * 功能描述：清理灰度安装包缓存和目标状态，避免历史 APK 或错误版本被误安装。
     *
     * 参数说明：
     * context：Android 应用 Context，用于读取包信息、存储目录和安装链路。
     *
     * reason：原始升级或安装失败原因编码，UI 层优先映射为用户可读文案。
     *
     * force：在明确结束下载或失败恢复流程时强制清理，避免活跃下载状态挡住清理。
     */
    fun clearInstallPackageCache(context: Context, reason: String, force: Boolean = false) {
        // Without force, cleanup waits for any running download; e.g. a check that rejects a
        // target during a Wi-Fi pre-download leaves that download's files alone. Download paths
        // pass force because they hold the key themselves.
        val activeKey = activeDownloadKey.get()
        if (!force && activeKey != null) {
            logDebug("跳过清理安装包缓存：已有下载任务进行中，reason=$reason，任务=$activeKey")
            return
        }
        logDebug("清理安装包缓存：reason=$reason")
        GrayUpgradeFileUtils.clearApkDir(context)
        Settings.clearGrayUpgradeTargetState()
    }

    /**
     * 功能描述：清除Debug面板记录的升级APK缓存，并同步清理当前内存中的升级态。
     */
    fun clearDebugCache(context: Context): Boolean {
        // Refuses while a download holds the key and returns false, so the running download's file
        // is not deleted under it.
        val activeKey = activeDownloadKey.get()
        if (activeKey != null) {
            logDebug("Debug面板未清除升级APK缓存：当前存在下载任务，任务=$activeKey")
            return false
        }
        synchronized(stateLock) {
            // Only an install-ready state points at the deleted file, so only that one is dropped;
            // a failed or suggest state stays.
            if (currentState?.mode == GrayUpgradeDialogMode.READY_INSTALL) {
                currentState = null
            }
            pendingInstallState = null
            pendingPermissionState = null
            pendingReturnState = null
        }
        // Uses the application context for file work, whatever page called it.
        val appContext = context.applicationContext
        GrayUpgradeFileUtils.clearApkDir(appContext)
        Settings.clearGrayUpgradeTargetState()
        logDebug("Debug面板已清除升级APK缓存")
        return true
    }

    /**
     * 功能描述：检查上次拉起安装的版本是否已安装完成，完成后记录埋点并清理安装包缓存。
     *
     * 参数说明：
     * context：用于读取当前版本和清理缓存的上下文。
     */
    fun checkInstallLoop(context: Context) {
        val startedVersion = Settings.getGrayUpgradeInstallStartedVersion()
        // A stored version of 0 or below means no install was launched, so nothing is checked.
        if (startedVersion <= 0) {
            return
        }
        val currentVersion = getCurrentVersionCode(context)
        logDebug("检查安装闭环：已拉起安装版本=$startedVersion，当前版本=$currentVersion")
        // A running version at or above the launched one, e.g. 121 against 120, counts as a
        // finished install, so the package directory and target state are cleared.
        if (currentVersion >= startedVersion) {
            logDebug("安装闭环完成：目标版本=$startedVersion，当前版本=$currentVersion")
            GrayUpgradeTracker.logInstallCompleteOnLaunch(startedVersion, currentVersion)
            GrayUpgradeFileUtils.clearApkDir(context)
            Settings.clearGrayUpgradeTargetState()
        }
    }

    /**
     * 功能描述：记录取消版本并发出关闭弹窗状态。
     *
     * 参数说明：
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息、下载进度和失败原因。
     */
    fun dismissUpgradeDialog(state: GrayUpgradeUiState) {
        Settings.setGrayUpgradeInstallCancelledVersion(state.info.versionCode)
        // The emitted DISMISS also clears currentState through updateCurrentState, so replay will
        // not bring the dialog back.
        emitUiState(
            state.copy(
                mode = GrayUpgradeDialogMode.DISMISS,
                failureReason = "",
                shouldInstallDirectly = false
            )
        )
    }

    /**
     * 功能描述：按指定弹窗模式发送升级弹窗状态。
     *
     * 参数说明：
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * mode：升级弹窗模式。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     */
    suspend fun emitDialogEvent(
        response: GrayUpgradeInfoResponse,
        mode: GrayUpgradeDialogMode,
        manualCheck: Boolean
    ) {
        logDebug("发送弹窗事件：模式=${modeLabel(mode)}，目标版本=${response.versionCode}，手动检查=$manualCheck")
        // The suspending emit waits for buffer space instead of dropping a dialog that the user
        // has to see.
        emitStateIfNeeded(GrayUpgradeUiState(mode = mode, info = response, manualCheck = manualCheck))
    }

    /**
     * 功能描述：根据静默标记和失败原因决定是展示失败弹窗、关闭弹窗还是保持静默失败。
     *
     * 参数说明：
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * reason：原始升级或安装失败原因编码，UI 层优先映射为用户可读文案。
     *
     * silent：控制失败时是否只记录埋点，不向用户展示弹窗。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     */
    fun reportUpgradeFailed(
        response: GrayUpgradeInfoResponse,
        reason: String,
        silent: Boolean,
        manualCheck: Boolean
    ) {
        logDebug("升级链路失败：目标版本=${response.versionCode}，reason=$reason，silent=$silent")
        GrayUpgradeTracker.logUpgradeProgress("upgrade_failed", response, reason = reason, manualCheck = manualCheck)
        // Silent failures, such as pre-download errors, are only tracked; the dialog state is left
        // untouched.
        if (silent) {
            return
        }
        // A force upgrade shows FAILED with the reason, since it cannot be dismissed. Any other
        // upgrade sends DISMISS, which also clears currentState.
        emitUiState(
            GrayUpgradeUiState(
                mode = if (response.isForceUpgrade()) GrayUpgradeDialogMode.FAILED else GrayUpgradeDialogMode.DISMISS,
                info = response,
                failureReason = reason,
                manualCheck = manualCheck
            )
        )
    }

    /**
     * 功能描述：更新当前状态，仅在状态需要展示时发送 UI 事件，避免已最小化的下载态打断当前页面。
     *
     * 参数说明：
     * state：灰度升级 UI 状态，包含弹窗模式、版本信息、下载进度和失败原因。
     */
    suspend fun emitStateIfNeeded(state: GrayUpgradeUiState) {
        if (updateCurrentState(state)) {
            // Suspends while the buffer is full instead of dropping the state as tryEmit would.
            mutableUiState.emit(state)
        }
    }

    // ============================================================================================
    // 4.5 辅助
    // 提供升级链路需要的通用方法。
    // ============================================================================================
    /**
     * 功能描述：读取本地记录的安装包路径，没有记录时返回 null。
     */
    fun getCachedApkFile(): File? {
        val path = Settings.getGrayUpgradeApkFilePath()
        // A blank or null recorded path gives null.
        return if (path.isNullOrBlank()) null else File(path)
    }

    /**
     * 功能描述：读取当前 App 版本号，作为是否升级的比较基准。
     *
     * 参数说明：
     * context：Android 应用 Context，用于读取包信息、存储目录和安装链路。
     *
     * 返回值：
     * Int：当前应用的 versionCode。
     */
    fun getCurrentVersionCode(context: Context): Int {
        // A positive build-time version wins; otherwise the value is read from the package
        // manager.
        if (BuildConfigUtils.versionCode > 0) {
            return BuildConfigUtils.versionCode
        }
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            XHSLog.errorAppLogWithThrowable("$TAG", "获取当前版本失败：找不到当前包", e)
            // A failed lookup returns 0, so any positive target version counts as higher.
            0
        } catch (e: RuntimeException) {
            XHSLog.errorAppLogWithThrowable("$TAG", "获取当前版本失败：PackageManager 异常", e)
            0
        }
    }

    /**
     * 功能描述：检查完整包信息、APK 大小、ABI 和最低 Android 版本，拦截不适合继续升级的响应。
     *
     * 参数说明：
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * cpuAbi：当前设备运行架构，用于选择接口返回或缓存的 APK 包。
     *
     * 返回值：
     * String：拦截原因，为 null 表示通过校验。
     */
    fun getRejectReason(response: GrayUpgradeInfoResponse, cpuAbi: String): String? {
        // Checks run in order and the first failure wins. A blank server ABI skips the ABI check,
        // which otherwise ignores case. minAndroidVersion 0 turns off the SDK check, while 29 on
        // SDK 28 gives android_version_too_low.
        return when {
            !response.hasValidFullApkIdentity() -> "full_apk_missing"
            !response.hasValidApkSize() -> "apk_size_invalid"
            response.safeCpuAbi().isNotBlank() && !response.safeCpuAbi().equals(cpuAbi, ignoreCase = true) -> "cpuabi_mismatch"
            response.minAndroidVersion > 0 && Build.VERSION.SDK_INT < response.minAndroidVersion -> "android_version_too_low"
            else -> null
        }
    }

    /**
     * 功能描述：将灰度升级拦截原因码翻译成 UI 可展示或日志可读的中文文案。
     *
     * 参数说明：
     * reason：原始升级或安装失败原因编码，UI 层优先映射为用户可读文案。
     *
     * 返回值：
     * String：适合用户可见日志或弹窗的中文原因。
     */
    fun toReadableReason(reason: String): String {
        // Unknown codes come back unchanged, so the log still shows the raw reason.
        return when (reason) {
            "full_apk_missing" -> "完整安装包信息缺失或MD5非法"
            "apk_size_invalid" -> "安装包大小无效"
            "cpuabi_mismatch" -> "安装包CPU架构与设备不匹配"
            "android_version_too_low" -> "当前Android版本低于升级要求"
            else -> reason
        }
    }

    /**
     * 功能描述：校验下载完成的 APK，失败时清理缓存并上报失败；成功时保存待安装状态。
     *
     * 参数说明：
     * context：Android 应用 Context，用于读取包信息、存储目录和安装链路。
     *
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * cpuAbi：当前设备运行架构，用于选择接口返回或缓存的 APK 包。
     *
     * file：下载或缓存后的 APK 文件对象，安装前需要先完成存在性和校验。
     *
     * preDownload：标记 Wi-Fi 静默预下载，预下载完成后只展示待安装弹窗。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     */
    suspend fun verifyDownloadedPackage(
        context: Context,
        response: GrayUpgradeInfoResponse,
        cpuAbi: String,
        file: File,
        preDownload: Boolean,
        manualCheck: Boolean
    ) {
        // The key is still held by the calling download, so the cleanup on failure uses force;
        // silent follows preDownload.
        val result = GrayUpgradePackageVerifier.verify(file, response)
        if (!result.success) {
            logDebug("安装包校验失败：目标版本=${response.versionCode}，reason=${result.reason}，文件=${file.absolutePath}")
            clearInstallPackageCache(context, result.reason, true)
            GrayUpgradeTracker.logEventWithReason("verify_failed", response, result.reason, manualCheck)
            reportUpgradeFailed(response, result.reason, preDownload, manualCheck)
            return
        }
        logDebug("安装包校验成功：目标版本=${response.versionCode}，文件=${file.absolutePath}")
        // Recording the path together with version, MD5 and ABI is what lets tryUseCachedPackage
        // reuse this file later.
        Settings.saveGrayUpgradeDownload(response.versionCode, response.safeMd5(), cpuAbi, file.absolutePath)
        GrayUpgradeTracker.logEventWithReason("verify_success", response, manualCheck = manualCheck)
        // A silent pre-download whose prompt is limited keeps the verified file and its record,
        // and returns without emitting anything.
        if (preDownload && !shouldShowDialog(response, manualCheck)) {
            GrayUpgradeTracker.logUpgradeProgress(
                "pre_download_success_suppressed",
                response,
                progress = 100,
                reason = "dialog_frequency_limited",
                manualCheck = manualCheck
            )
            return
        }
        if (preDownload) {
            logDebug("准备展示立即安装弹窗：目标版本=${response.versionCode}")
        } else {
            logDebug("用户主动下载完成，准备直接拉起系统安装器：目标版本=${response.versionCode}")
        }
        logDebug("下载完成，保存待安装状态：目标版本=${response.versionCode}")
        GrayUpgradeTracker.logUpgradeProgress("download_background_complete", response, 100, manualCheck = manualCheck)
        GrayUpgradeTracker.logUpgradeProgress(
            if (preDownload) "pre_download_success" else "download_success",
            response,
            100,
            manualCheck = manualCheck
        )
        // A user-started download sets shouldInstallDirectly so the page can launch the installer
        // right away; a pre-download only shows the prompt. READY_INSTALL also clears
        // downloadMinimized, so even a collapsed download surfaces here.
        emitStateIfNeeded(
            GrayUpgradeUiState(
                mode = GrayUpgradeDialogMode.READY_INSTALL,
                info = response,
                apkPath = file.absolutePath,
                packageSource = "download",
                progress = 100,
                manualCheck = manualCheck,
                shouldInstallDirectly = !preDownload
            )
        )
    }

    /**
     * 功能描述：异常兜底集中记录调试日志、清理安装包缓存并按静默原则发送失败状态。
     *
     * 参数说明：
     * context：Android 应用 Context，用于读取包信息、存储目录和安装链路。
     *
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * silent：控制失败时是否只记录埋点，不向用户展示弹窗。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     *
     * e：异常或非活跃场景中的错误对象，用于日志诊断和错误上报。
     *
     * clearPackage：标记是否需要删除或清理安装包缓存，避免残留无效 APK。
     */
    fun onDownloadFailure(
        context: Context,
        response: GrayUpgradeInfoResponse,
        silent: Boolean,
        manualCheck: Boolean,
        e: Throwable,
        clearPackage: Boolean
    ) {
        // Logs the class name of the error along with the full throwable.
        XHSLog.errorAppLogWithThrowable(
            "$TAG",
            "灰度升级调试：下载链路发生未收口异常，目标版本=${response.versionCode}，error=${e.javaClass.simpleName}",
            e
        )
        // startDownload passes true while it still holds the key; launchDownload passes false for
        // exceptions that escape startDownload.
        if (clearPackage) {
            // Cleanup errors are caught so the failure below is reported anyway.
            try {
                clearInstallPackageCache(context, "download_runtime_failed", true)
            } catch (cleanupException: SecurityException) {
                XHSLog.errorAppLogWithThrowable("$TAG", "灰度升级调试：下载异常后清理安装包失败，权限不足", cleanupException)
            } catch (cleanupException: RuntimeException) {
                XHSLog.errorAppLogWithThrowable("$TAG", "灰度升级调试：下载异常后清理安装包失败", cleanupException)
            }
        }
        reportUpgradeFailed(response, "download_runtime_failed", silent, manualCheck)
    }

    /**
     * 功能描述：判断刚安装不足 24 小时，从而决定自动检测是否进入安装保护期。
     *
     * 参数说明：
     * request：灰度升级接口请求参数和 CPU ABI 信息，用于接口请求和灰度定向。
     *
     * 返回值：
     * Boolean：当前设备是否处于首次安装 24 小时保护期。
     */
    fun isRecentlyInstalled(request: GrayUpgradeRequest): Boolean {
        // install_time is read as seconds; a missing, non-numeric or non-positive value means no
        // quiet period.
        val installTimeSeconds = request.params["install_time"]?.toLongOrNull() ?: return false
        if (installTimeSeconds <= 0) {
            return false
        }
        val installTimeMillis = installTimeSeconds * 1000L
        val elapsed = System.currentTimeMillis() - installTimeMillis
        // 24 hours is 86,400,000 ms. An install 10 hours ago has elapsed 36,000,000 ms, so it is
        // still in the quiet period.
        return elapsed < 24L * 60L * 60L * 1000L
    }

    /**
     * 功能描述：在统一协程作用域启动灰度升级下载任务。
     *
     * 参数说明：
     * context：Android 应用 Context，用于读取包信息、存储目录和安装链路。
     *
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * cpuAbi：当前设备运行架构，用于选择接口返回或缓存的 APK 包。
     *
     * preDownload：标记 Wi-Fi 静默预下载，预下载完成后只展示待安装弹窗。
     *
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     */
    fun launchDownload(
        context: Context,
        response: GrayUpgradeInfoResponse,
        cpuAbi: String,
        preDownload: Boolean,
        manualCheck: Boolean
    ) {
        // The coroutine keeps only the application context, so a page is not held while the
        // download runs.
        val appContext = context.applicationContext
        scope.launch {
            try {
                startDownload(appContext, response, cpuAbi, preDownload, manualCheck)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                onDownloadFailure(appContext, response, preDownload, manualCheck, e, false)
            }
        }
    }

    /**
     * 功能描述：自动检测确认目标版本不高于当前版本时，更新最新版本检查时间；手动检查不更新。
     *
     * 参数说明：
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     */
    fun resetCheckInterval(manualCheck: Boolean) {
        // Only automatic checks stamp the latest-version time that the request frequency check
        // relies on.
        if (manualCheck) {
            return
        }
        Settings.setGrayUpgradeLastLatestVersionAt()
    }

    /**
     * 功能描述：用版本号、MD5 和 CPU ABI 组成下载锁 key。
     *
     * 参数说明：
     * response：灰度升级接口返回结果，包含版本、下载地址、MD5 和弹窗策略。
     *
     * cpuAbi：当前设备运行架构，用于选择接口返回或缓存的 APK 包。
     *
     * 返回值：
     * String：下载任务唯一 key。
     */
    fun buildDownloadKey(response: GrayUpgradeInfoResponse, cpuAbi: String): String {
        // Returns the key used by activeDownloadKey and by the downloads that were reused or
        // skipped.
        return "${response.versionCode}_${response.safeMd5()}_$cpuAbi"
    }

    /**
     * 功能描述：根据手动或自动检测场景返回请求构造标签，用于统一日志分支。
     *
     * 参数说明：
     * manualCheck：标记本次升级检测是首次自动检测还是用户手动点击检测。
     *
     * 返回值：
     * String：供日志和调试面板展示的字段值。
     */
    fun getCheckTypeLabel(manualCheck: Boolean): String {
        return if (manualCheck) "手动检查" else "自动检测"
    }

    /**
     * 功能描述：根据预下载或用户触发下载分支返回下载来源标签。
     *
     * 参数说明：
     * preDownload：标记 Wi-Fi 静默预下载，预下载完成后只展示待安装弹窗。
     *
     * 返回值：
     * String：供日志和调试面板展示的字段值。
     */
    fun getDownloadSourceLabel(preDownload: Boolean): String {
        return if (preDownload) "Wi-Fi 预下载" else "用户触发下载"
    }

    /**
     * 功能描述：判断当前是否处于 Wi-Fi 网络，供日志和弹窗分流使用。
     *
     * 返回值：
     * Boolean：当前网络是否为 Wi-Fi。
     */
    fun isWifiConnected(): Boolean = NetworkUtils.getNetType() == NetType.WIFI

    /**
     * 功能描述：统一输出灰度升级调试日志，按固定 tag 输出便于过滤。
     *
     * 参数说明：
     * message：调试日志或错误提示内容。
     */
    fun logDebug(message: String) {
        // Every message gets the same tag and prefix, so upgrade logs can be filtered together.
        XHSLog.infoAppLog("$TAG", "灰度升级调试：$message")
    }

    // ============================================================================================
    // 独立组件
    // ============================================================================================
    companion object {
        // ========================================================================================
        // 基础组件
        // ========================================================================================
        private const val TAG = "dian-GrayUpgradeManager"
    }

}
