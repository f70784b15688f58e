/*
 * Runs the account-linking and note-access flow for the page, driven by actions that execute()
 * registers, so execute() must run before any of it responds. A note-select request checks access,
 * then opens note select, shows an RN auth sheet, or dispatches StartBindingAction, which this
 * helper also consumes to show the bind sheet. Binding authorizes through XhsLoginApp and sends
 * the code to bindUserInfoViewModel. The server reply either ends the flow or leads to a merge,
 * and a merge that changes the user swaps the session, clears caches and restarts the page.
 * bindCode and accountType carry data from bind to merge, while isLoading, isAwaitingAuth and
 * shouldLaunchNoteSelect carry the note-access flow from the request, through the permission
 * action, to the next resume.
 */
package com.lorvodex.dot_agent_page.helper

import android.app.Activity
import android.os.Build
import com.qualenex.common.account.AccountManager
import com.qualenex.common.login.XhsLoginApp
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.bean.BindXHSResponse
import com.qualenex.diandian.bean.MainUserInfoResponse
import com.qualenex.diandian.bean.UserInfoBean
import com.qualenex.diandian.constant.MainAccountType
import com.qualenex.diandian.dialog.BindCommonDialog
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.account.DotsNoteAccessLoadingDialog
import com.qualenex.diandian.nordador.account.DotsXhsAccountBindingAction
import com.qualenex.diandian.nordador.account.DotsXhsNoteAccessState
import com.qualenex.diandian.nordador.account.DotsXhsNoteAccessViewModel
import com.qualenex.diandian.fragment.BindAccountBottomSheet
import com.qualenex.diandian.fragment.BindSuccessBottomSheet
import com.qualenex.diandian.fragment.XhsBindBottomSheet
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.utils.ChatGuideUtils
import com.qualenex.diandian.utils.ChatMessageCache
import com.qualenex.diandian.utils.Utils
import com.qualenex.diandian.viewmodel.BindUserinfoViewModel
import com.lorvodex.dot_agent_page.ViewPageActivityAction
import com.lorvodex.dots.DotsPageActivityAction
import com.lorvodex.dots.terpsi.ActivityHelper
import com.lorvodex.dots.terpsi.IActivityHelperRegister
import com.lorvodex.push.RouterManager
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog

/**
 * NordaDorPageActivity 的账号绑定业务逻辑类
 *
 * 封装小红书账号的完整绑定流程：
 * 1. 小红书授权
 * 2. 账号信息获取和展示
 * 3. 账号合并
 * 4. 重新授权
 * 5. 打开笔记选择页面
 *
 * @param register 注册器
 * @param activity 宿主 Activity，用于访问 Context 和生命周期
 * @param bindUserInfoViewModel 用户信息的 ViewModel，用于账号绑定和合并
 * @param noteAccessViewModel 笔记权限的 ViewModel，用于权限检查
 */
class DotsXhsAccountBindingHelper(
    register: IActivityHelperRegister,
    private val activity: NordaDorPageActivity,
    private val bindUserInfoViewModel: BindUserinfoViewModel,
    private val noteAccessViewModel: DotsXhsNoteAccessViewModel,
) : ActivityHelper(register) {

    // ========== 状态管理 ==========

    /**
     * 绑定时获取的授权码
     * 用于后续的账号合并操作
     */
    private var bindCode: String? = null

    /**
     * 笔记选择请求是否正在处理
     * 用于防重复请求
     */
    private var isLoading = false

    /**
     * 是否正在等待授权结果
     * 用于标记授权回调后是否需要打开笔记选择页面
     */
    private var isAwaitingAuth = false

    /**
     * 是否需要在恢复后打开笔记选择页面
     * 用于标记权限授权成功，待页面可见之后再拉起笔记选择页
     */
    private var shouldLaunchNoteSelect = false

    /**
     * 笔记选择页面权限检查加载弹窗
     */
    private var loadingDialog: DotsNoteAccessLoadingDialog? = null

    /**
     * 账号类型（由 BindAccountBottomSheet 选择（XHS/PHONE），或直接合并时由接口返回类型（type == 1 为 XHS 账号））
     * 用于登录成功后正确存储到 AccountManager
     * 默认为 XHS
     */
    private var accountType: MainAccountType = MainAccountType.XHS

    // ========== 核心业务方法 ==========

    /**
     * 执行小红书授权
     *
     * @param onSuccess 授权成功回调（返回绑定响应数据）
     * @param onFailure 授权失败回调
     */
    private fun authorizeXhs(
        onSuccess: (BindXHSResponse) -> Unit,
        onFailure: () -> Unit,
    ) {
        // 调用小红书SDK进行授权
        XhsLoginApp.authorize(
            activity,
            { isCanSwitchToWechat -> showUpgradeXhsDialog(isCanSwitchToWechat) },
            onAuth@{ authCode, userInfo ->
                // 防御性检查：确保用户信息不为空
                userInfo ?: return@onAuth

                // 将授权码和用户信息发送到服务器进行绑定
                bindUserInfoViewModel.bindXhsAccount(
                    authCode,
                    userInfo
                ) bindCallback@{ bindSuccess, bindResponse ->
                    // 检查绑定是否成功且响应不为空
                    if (!bindSuccess || bindResponse == null) {
                        // Reached when the server reports failure or returns no body, so onSuccess
                        // never receives a null response; a null userInfo returns earlier, and
                        // then neither callback runs.
                        XHSLog.errorAppLog(TAG, "authorizeXhs: 绑定小红书账号失败")
                        onFailure()
                        return@bindCallback
                    }
                    // 绑定成功，调用成功回调
                    onSuccess(bindResponse)
                }
            }
        )
    }

    /**
     * 绑定小红书账号（合并模式）
     *
     * 完整流程：授权 -> 展示账号信息 -> 用户确认 -> 合并账号
     */
    fun bindXhsAccountWithMerge() {
        // Shared entry point for the bind sheet's agree button; failure shows the generic
        // bind-failed toast, and success hands off to handleBindResponse, which picks the merge
        // path.
        authorizeXhs(
            onSuccess = { bindResponse -> handleBindResponse(bindResponse) },
            onFailure = {
                // 授权失败，显示错误提示
                CommonToast.showToastWithMask(
                    activity,
                    activity.getString(R.string.bind_failed_toast)
                )
            },
        )
    }

    /**
     * 在页面恢复后处理权限授权成功后的流程
     */
    fun handleResume() {
        // Runs on every resume, but acts only after showAuthInfoSheet has set isAwaitingAuth, so
        // ordinary resumes do nothing.
        if (!isAwaitingAuth) return
        // The flag is read before both flags are cleared, so one resume consumes the pending
        // launch. If the permission was granted before the resume, note select opens once; if no
        // PermissionAuthorizedAction came, both flags reset and nothing opens.
        val shouldLaunch = shouldLaunchNoteSelect
        isAwaitingAuth = false
        shouldLaunchNoteSelect = false
        if (shouldLaunch) launchNoteSelectPage()
    }

    /**
     * 处理绑定响应数据
     *
     * 根据服务器返回的标志位决定后续流程：
     * - mergeFlag=false: 直接成功，无需合并
     * - mergeFlag=true, directFlag=true: 显示直接合并确认框
     * - mergeFlag=true, directFlag=false: 显示账号选择列表
     *
     * @param bindResponse 服务器返回的绑定响应数据
     */
    private fun handleBindResponse(bindResponse: BindXHSResponse) {
        // The two flags choose one of three branches below, and directFlag is only consulted when
        // mergeFlag is true.
        XHSLog.infoAppLog(
            TAG,
            "handleBindResponse: mergeFlag=${bindResponse.mergeFlag}, directFlag=${bindResponse.directFlag}"
        )

        // 如果不需要合并，直接绑定成功
        if (!bindResponse.mergeFlag) {
            // No merge is needed, so bindCode is not stored from this response and neither merge
            // method can use it.
            CommonToast.showToastWithMask(
                activity,
                activity.getString(R.string.bind_success_toast)
            )
            return
        }

        // 需要合并：保存授权码用于后续合并操作
        bindCode = bindResponse.bindCode

        // 根据 directFlag 决定显示方式
        if (bindResponse.directFlag) {
            // directFlag=true: 仅有一个可选账号，显示确认框
            showDirectMergeDialog(bindResponse.mainUserInfo)
        } else {
            // directFlag=false: 有多个可选账号，显示列表供用户选择
            showAccountSelectionBottomSheet(
                nickname = bindResponse.userInfo.nickname,
                avatar = bindResponse.userInfo.avatarUrl,
                userInfoStr = bindResponse.userInfo.userId,
            )
        }
    }

    /**
     * 处理账号合并成功后的通用流程
     *
     * userId 未变化时仅显示成功提示；
     * userId 发生变化时更新 AccountManager，并执行用户隔离相关的旧数据清理：
     * 1. 重置欢迎引导状态
     * 2. 重置侧边栏引导展示状态
     * 3. 重置聊天缓存
     *
     * @param bindInfo 服务器返回的完整用户信息（包含新 Session）
     * @param showSuccessDialog 是否显示成功弹窗（true=显示 BindSuccessBottomSheet，false=显示 Toast）
     */
    private fun handleMergeSuccess(bindInfo: UserInfoBean, showSuccessDialog: Boolean) {
        // 获取当前用户ID（合并前）
        val currentUserId = AccountManager.getUserId()
        // 判断用户是否发生切换（userId 是否变化）
        val isAccountChanged = bindInfo.userId != currentUserId
        // isAccountChanged compares the merged userId with the one active before the merge. With
        // current "A" and merged "A" it is false and only the success notice shows; with merged
        // "B" the account swap and cleanup below run.
        XHSLog.infoAppLog(
            TAG,
            "handleMergeSuccess: currentUserId=$currentUserId, newUserId=${bindInfo.userId}, " +
                    "isAccountChanged=$isAccountChanged, showSheet=$showSuccessDialog"
        )

        // 如果用户没有切换，直接显示成功提示
        if (!isAccountChanged) {
            // With an unchanged user, false gives a toast only, and true shows the sheet without
            // an onDismiss, so the page is not restarted.
            showBindSuccessSheet(showSuccessDialog, null)
            return
        }

        // 用户已切换：更新 AccountManager，并执行旧数据清理
        // 1. 清空用户资料缓存
        AccountManager.updateProfile(null, null)
        // 2. 更新账号管理器中的用户信息
        val userSource = when(accountType) {
            // accountType was set just before this runs, by the sheet's agree callback for list
            // merges or from mainUserInfo.type for direct merges; any enum value other than XHS or
            // PHONE falls back to "phone".
            MainAccountType.XHS -> "red"
            MainAccountType.PHONE -> "phone"
            else -> "phone"
        }
        // Stores the merged account's id and session as the active login, tagged with the source
        // string chosen above.
        AccountManager.updateUserInfo(bindInfo.userId, bindInfo.session, userSource)
        // 3. 重置欢迎引导状态
        Settings.setVersionFlag("ax_show_welcome_guide_uid_" + bindInfo.userId, true)
        // 4. 重置侧边栏引导展示状态
        ChatGuideUtils.setDrawerGuideShown(bindInfo.userId, false)
        // 5. 重置聊天缓存
        ChatCache.reset()
        // Both chat caches are emptied, so messages held for the previous user are not kept after
        // the switch.
        ChatMessageCache.clear()
        // List merges pass true and restart only once the success sheet is confirmed; direct
        // merges pass false and restart after a fixed delay.
        if (showSuccessDialog) {
            showBindSuccessSheet(true) {
                // Runs as the sheet's onConfirm, so closing the sheet any other way does not
                // restart the page.
                restartNordaDorPage()
            }
        } else {
            // 行内操作：显示 Toast
            CommonToast.showToastWithMask(
                activity,
                activity.getString(R.string.bind_success)
            )
            // 延迟重启当前页面
            activity.window.decorView.postDelayed({
                // The 1000 ms delay lets the toast be seen before the page restarts.
                // restartNordaDorPage checks the activity state again, because it may have
                // finished in the meantime.
                restartNordaDorPage()
            }, 1000)
        }
    }

    /**
     * 隐藏并释放加载弹窗
     */
    private fun dismissLoadingDialog() {
        // Dismisses only a dialog that is showing, then drops the reference, so the next
        // showLoadingDialog builds a fresh instance.
        loadingDialog?.takeIf { it.isShowing }?.dismiss()
        loadingDialog = null
    }

    /**
     * 显示笔记权限授权说明 Sheet
     *
     * 拉起 RN 端弹窗，并标记正在等待授权结果。
     */
    private fun showAuthInfoSheet() {
        // Set before routing, so requestLaunchNoteSelectPage ignores further requests and
        // handleResume knows to check for a grant when the user returns.
        isAwaitingAuth = true
        // Clears any grant left from an earlier round; only a PermissionAuthorizedAction that
        // arrives after this point can set it again.
        shouldLaunchNoteSelect = false

        // Both values go straight into the route query as auth_style and themeType.
        val authStyle = ABTestConfig.authPopupStyle
        val themeType = Utils.getThemeName()

        val fragmentName = "dots-privacy-settings/auth-info-sheet"
        val param =
            "background_transparent_v2=true&needNewRootNavigation=true&statusbar_transparent=true&auth_style=$authStyle&themeType=$themeType&auth_scene=$AUTH_SCENE"

        // 拼接 RN 路由 URL：fragmentName + 参数
        val url = "xhsdiscover://rn/$fragmentName?$param"

        // 通过 RouterManager 路由跳转
        RouterManager.dispatchRewritten(url)
    }

    /**
     * 执行账号合并
     *
     * @param targetUserId 目标合并账号的 ID
     */
    private fun performAccountMerge(targetUserId: String) {
        // bindCode is only stored by handleBindResponse when mergeFlag is true; without it no
        // merge request is sent.
        val code = bindCode
        // 防御性检查：确保授权码存在
        if (code.isNullOrEmpty()) {
            // This path only logs, and the user sees no toast.
            XHSLog.errorAppLog(TAG, "performAccountMerge: bindCode 为空")
            return
        }

        // 调用服务器接口完成账号合并
        bindUserInfoViewModel.mergeXhsAccount(code, targetUserId) mergeCallback@{ mergeSuccess, mergeResult ->
            if (!mergeSuccess || mergeResult == null) {
                // 合并失败，显示错误提示
                XHSLog.errorAppLog(TAG, "performAccountMerge: 账号合并失败")
                // A failed merge never reaches handleMergeSuccess, so the current account, session
                // and caches stay as they were.
                CommonToast.showToastWithMask(activity, activity.getString(R.string.merge_failed_toast))
                return@mergeCallback
            }

            // 合并成功，调用统一的成功处理方法
            handleMergeSuccess(bindInfo = mergeResult, showSuccessDialog = true)
        }
    }

    /**
     * 执行直接合并（仅有一个可合并账号时使用）
     *
     * 与 performAccountMerge() 的区别：
     * - performAccountMerge() 需要用户选择账号
     * - performDirectMerge() 只有一个账号，无需选择，直接合并
     *
     * @param mainUserInfo 主账号信息（只有一个）
     */
    private fun performDirectMerge(mainUserInfo: MainUserInfoResponse?) {
        // Unlike performAccountMerge, the target id comes from the single mainUserInfo the server
        // offered, and a missing code or info shows a toast as well as a log.
        val code = bindCode
        // 防御性检查：确保授权码和账号信息都存在
        if (code.isNullOrEmpty() || mainUserInfo == null) {
            XHSLog.errorAppLog(TAG, "performDirectMerge: bindCode 或 mainUserInfo 为空")
            CommonToast.showToastWithMask(activity, activity.getString(R.string.bind_failed))
            return
        }

        // 调用服务器接口完成直接合并
        bindUserInfoViewModel.mergeXhsAccount(code, mainUserInfo.userId) mergeCallback@{ mergeSuccess, mergeResult ->
            if (!mergeSuccess || mergeResult == null) {
                // 合并失败，显示错误提示
                XHSLog.errorAppLog(TAG, "performDirectMerge: 直接合并失败")
                CommonToast.showToastWithMask(activity, activity.getString(R.string.bind_failed))
                return@mergeCallback
            }
            // accountType is set only after a successful merge; type 1 maps to XHS and every other
            // value to PHONE, so type 2 gives PHONE and later the source "phone".
            accountType = if (mainUserInfo.type == 1) MainAccountType.XHS else MainAccountType.PHONE
            // 合并成功，调用统一的成功处理方法
            handleMergeSuccess(bindInfo = mergeResult, showSuccessDialog = false)
        }
    }

    /**
     * 重新授权小红书账号
     *
     * 重新授权后若服务端要求合并，视为授权失败
     */
    private fun reauthorizeXhsAccount() {
        // Reuses the same authorize-and-bind call as the first bind, but never stores bindCode or
        // opens a merge UI from its response.
        authorizeXhs(
            onSuccess = { bindResponse ->
                if (bindResponse.mergeFlag) {
                    XHSLog.errorAppLog(TAG, "reauthorizeXhsAccount: 重新授权需要合并")
                    XHSToast.show(activity.getString(R.string.auth_failed))
                } else {
                    // A response without merge needs no further UI, so success is only logged.
                    XHSLog.infoAppLog(TAG, "reauthorizeXhsAccount: 重新授权成功")
                }
            },
            onFailure = {
                XHSToast.show(activity.getString(R.string.auth_failed))
            },
        )
    }

    // ========== 笔记选择页面请求 ==========

    /**
     * 请求打开笔记选择页面
     *
     * 直接调用 checkAccess() 获取笔记权限状态，通过回调驱动流程：
     * - AUTHORIZED: 已授权 -> 打开笔记选择页面
     * - UNAUTHORIZED: 已绑定但未授权 -> 显示授权说明弹窗
     * - UNBOUND: 未绑定 -> 发送启动绑定 Action（显示绑定 Dialog）
     * - QUERY_FAILED: 请求失败 -> 记录错误日志
     */
    private fun requestLaunchNoteSelectPage() {
        // 两个条件：阻止重复请求（isLoading）或正在等待授权结果（isAwaitingAuth）
        if (isLoading || isAwaitingAuth) return

        // 标记为已发出请求
        isLoading = true
        // The dialog stays up until checkAccess calls back, and isLoading blocks repeat requests
        // until then.
        showLoadingDialog()

        // The callback gets exactly one of four states, and that state drives the rest of the
        // flow.
        noteAccessViewModel.checkAccess { state ->
            // 请求完成，恢复可再次请求
            isLoading = false
            // Loading state is reset before the finishing check, so a destroyed activity does not
            // keep isLoading set or hold the dialog reference.
            dismissLoadingDialog()

            // No UI or navigation starts once the activity is finishing or destroyed.
            if (activity.isFinishing || activity.isDestroyed) return@checkAccess

            when (state) {
                // Already authorized, so note select opens right away without the auth sheet.
                DotsXhsNoteAccessState.AUTHORIZED -> launchNoteSelectPage()
                // Bound but not authorized: the RN sheet opens, and note select may open later
                // from handleResume.
                DotsXhsNoteAccessState.UNAUTHORIZED -> showAuthInfoSheet()
                // Unbound: StartBindingAction is consumed by this same helper in execute(), which
                // shows the bind sheet.
                DotsXhsNoteAccessState.UNBOUND -> {
                    // 发送启动绑定 Action，由观察者显示绑定 Dialog
                    actionDispatcher.sendAction(DotsXhsAccountBindingAction.StartBindingAction())
                }
                // Query failures are only logged; isLoading is already cleared, so a new request
                // can retry.
                DotsXhsNoteAccessState.QUERY_FAILED -> {
                    XHSLog.errorAppLog(TAG, "requestLaunchNoteSelectPage: 查询账号绑定或权限状态失败")
                }
            }
        }
    }

    // ========== 辅助方法 ==========

    /**
     * 打开笔记选择页面
     */
    private fun launchNoteSelectPage() {
        // Both the AUTHORIZED branch and handleResume open note select through this single action.
        actionDispatcher.sendAction(DotsPageActivityAction.LaunchNoteSelectAction())
    }

    /**
     * 重启 NordaDorPageActivity（无过渡动画）
     *
     * 使用 overrideActivityTransition 提供无缝过渡效果
     */
    private fun restartNordaDorPage() {
        // Guards the delayed post in handleMergeSuccess and a late sheet confirm that may fire
        // after the activity has finished.
        if (activity.isFinishing || activity.isDestroyed) return

        // 使用 MainService 启动 NordaDorPageActivity
        MainService.startNordaDorPageActivity(activity, singleTop = true)

        // 使用无动画过渡，避免重启时的闪烁
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On API 34 and above the close transition is overridden with no animations; older
            // versions use overridePendingTransition(0, 0) instead.
            activity.overrideActivityTransition(
                Activity.OVERRIDE_TRANSITION_CLOSE,
                0,
                0
            )
        } else {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(0, 0)
        }
    }

    // ========== 对话框和面版展示 ==========

    /**
     * 展示账号选择列表 BottomSheet
     *
     * 供用户选择要合并到的目标账号
     *
     * @param nickname 当前小红书账号的昵称
     * @param avatar 当前小红书账号的头像 URL
     */
    private fun showAccountSelectionBottomSheet(
        nickname: String,
        avatar: String,
        userInfoStr: String,
    ) {
        // 创建账号绑定 BottomSheet 并设置回调
        BindAccountBottomSheet.newInstance(nickname, avatar, userInfoStr).apply {
            // 设置合并回调
            agreeCallback = { selectedMainUserId, selectedAccountType ->
                accountType = selectedAccountType
                performAccountMerge(selectedMainUserId)
            }
            // 设置取消回调
            cancelCallback = {
                XHSLog.infoAppLog(TAG, "showAccountSelectionBottomSheet: 用户取消绑定")
                CommonToast.showToastWithMask(
                    this@DotsXhsAccountBindingHelper.activity,
                    this@DotsXhsAccountBindingHelper.activity.getString(R.string.bind_failed_toast)
                )
            }
        }.show(activity.supportFragmentManager, "BindAccountBottomSheet")
    }

    /**
     * 展示绑定小红书账号的 BottomSheet
     */
    private fun showBindDialog() {
        // Agreeing in this sheet starts the whole bind-with-merge flow again from authorization.
        XHSLog.infoAppLog(TAG, "showBindDialog")

        XhsBindBottomSheet.Companion.show(
            fragmentManager = activity.supportFragmentManager,
            onAgree = { bindXhsAccountWithMerge() },
            descriptionResId = R.string.xhs_bind_note_description
        )
    }

    /**
     * 展示直接账号合并确认框（仅有一个可合并账号时）
     *
     * 与 showAccountSelectionBottomSheet() 的区别：
     * - 这个方法用于 directFlag=true 的情况（只有一个账号）
     * - 不显示账号列表，而是显示确认对话框
     *
     * @param mainUserInfo 可合并的主账号信息
     */
    private fun showDirectMergeDialog(mainUserInfo: MainUserInfoResponse?) {
        // Exposure is tracked each time the confirm dialog is built, before the user answers.
        UBATrackerUtils.trackBindXHSDialogShow()

        // 创建账号合并确认对话框
        BindCommonDialog(
            context = activity,
            title = activity.getString(R.string.bind_direct_merge_title),
            message = activity.getString(R.string.bind_direct_merge_description),
            cancelStr = activity.getString(R.string.bind_direct_merge_cancel),
            confirmStr = activity.getString(R.string.bind_direct_merge_confirm)
        ).apply {
            setConfirmCallback {
                // mainUserInfo may be null here; performDirectMerge handles that with a failure
                // toast and sends no request.
                performDirectMerge(mainUserInfo)
                UBATrackerUtils.tracKBindXHSClickConfirm()
            }
            setCancelCallback {
                // Cancelling sends no merge request, and the stored bindCode is left in place.
                XHSLog.infoAppLog(TAG, "showDirectMergeDialog: 用户取消直接合并")
                CommonToast.showToastWithMask(
                    activity,
                    activity.getString(R.string.bind_failed)
                )
            }
        }.show()
    }

    /**
     * 显示绑定/合并成功提示
     *
     * showSheet 为 true 时显示成功 BottomSheet，否则仅显示 Toast
     *
     * @param showSheet 是否显示 BottomSheet
     * @param onDismiss 弹窗关闭时的回调
     */
    private fun showBindSuccessSheet(showSheet: Boolean, onDismiss: (() -> Unit)?) {
        // Toast-only path, used when the caller passes false.
        if (!showSheet) {
            // 仅显示 Toast，不弹窗
            CommonToast.showToastWithMask(
                activity,
                activity.getString(R.string.bind_success)
            )
            return
        }
        // 显示成功 BottomSheet 弹窗
        val isXhsAccount = accountType == MainAccountType.XHS
        // The tracker label is "dots" when accountType is XHS and "xhs" otherwise, and isPhone
        // below is the inverse of isXhsAccount.
        UBATrackerUtils.mergeCardSuccess(if(isXhsAccount)"dots" else "xhs")
        // onDismiss is wired to onConfirm, so any restart passed in by handleMergeSuccess follows
        // only the sheet's confirm.
        BindSuccessBottomSheet.show(
            fragmentManager = activity.supportFragmentManager,
            isPhone = !isXhsAccount, // 合并到小红书账号
            onConfirm = onDismiss
        )
    }

    /**
     * 显示笔记权限检查加载弹窗
     */
    private fun showLoadingDialog() {
        // Nothing is shown on a finishing activity; otherwise an existing instance is reused or a
        // new one is created and kept.
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = loadingDialog ?: DotsNoteAccessLoadingDialog(activity).also { loadingDialog = it }
        // The isShowing check stops show from being called twice on the same dialog.
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * 展示重新授权弹窗
     */
    private fun showReauthorizationDialog() {
        // 创建重新授权对话框
        BindCommonDialog(
            context = activity,
            title = activity.getString(R.string.xhs_account_expire),
            message = activity.getString(R.string.xhs_account_relog)
        ).apply {
            // 设置确认回调（重新授权）
            setConfirmCallback { reauthorizeXhsAccount() }
        }.show()
    }

    /**
     * 展示升级小红书 App 的对话框
     *
     * 在小红书授权失败时调用
     *
     * @param isCanSwitchApp 是否能切换到小红书 App（决定显示哪种升级提示）
     */
    private fun showUpgradeXhsDialog(isCanSwitchApp: Boolean) {
        // 根据是否能切换到小红书 App 选择不同的文案
        val title =
            if (isCanSwitchApp) activity.getString(R.string.unable_to_authorize_login) else activity.getString(
                R.string.not_install_red
            )
        // All three texts switch on the same flag: true gives upgrade wording and false gives
        // install wording.
        val description = if (isCanSwitchApp) activity.getString(R.string.upgrade_xhs_app_version) else
            activity.getString(R.string.install_red_after_login)
        val confirmText = if (isCanSwitchApp) activity.getString(R.string.upgrade) else
            activity.getString(R.string.install)

        // 创建升级对话框
        BindCommonDialog(
            context = activity,
            title = title,
            message = description,
            confirmStr = confirmText
        ).apply {
            // 设置确认回调（跳转小红书应用商店）
            setConfirmCallback {
                MainService.openMarketUrl(
                    activity,
                    "market://details?id=$PACKAGE_NAME_XHS"
                )
            }
        }.show()
    }

    // ========== 初始化和生命周期管理 ==========

    /**
     * 启动账号绑定 Helper
     *
     * 注册以下监听器：
     * 1. 笔记选择页面请求（RequestLaunchNoteSelectAction）
     * 2. 绑定对话框请求（StartBindingAction）
     * 3. 重新授权请求（StartReauthorizationAction）
     * 4. 权限授权成功（PermissionAuthorizedAction）
     * 5. 授权结果回调（OnActivityResultAction）
     * 6. 页面恢复（OnResumeAction）
     * 7. 页面销毁管理（OnDestroyAction）
     */
    override fun execute() {
        // 监听笔记选择页面请求 Action
        actionDispatcher.registerConsumerWithLifecycle(
            activity,
            DotsPageActivityAction.RequestLaunchNoteSelectAction::class.java
        ) {
            // Consumers registered with the activity as lifecycle owner; this one starts the
            // access check.
            requestLaunchNoteSelectPage()
        }

        // 监听绑定对话框请求 Action（由 requestLaunchNoteSelectPage 内部触发）
        actionDispatcher.registerConsumerWithLifecycle(
            activity,
            DotsXhsAccountBindingAction.StartBindingAction::class.java
        ) {
            showBindDialog()
        }

        // 监听重新授权请求 Action
        actionDispatcher.registerConsumerWithLifecycle(
            activity,
            DotsXhsAccountBindingAction.StartReauthorizationAction::class.java
        ) {
            showReauthorizationDialog()
        }

        // 监听权限授权成功（先更新状态，实际打开页面在 OnResumeAction 中处理）
        actionDispatcher.registerConsumerWithLifecycle(
            activity,
            DotsXhsAccountBindingAction.PermissionAuthorizedAction::class.java
        ) { action ->
            if (isAwaitingAuth && action.permission == PERMISSION_NOTE_READ) {
                // Counts only a note-read grant that arrives while the auth sheet is awaited;
                // other permissions, or grants outside that window, are ignored.
                shouldLaunchNoteSelect = true
            }
        }

        // 监听授权结果 Action（处理小红书授权回调）
        actionDispatcher.registerConsumerWithLifecycle(
            activity,
            ViewPageActivityAction.OnActivityResultAction::class.java
        ) { action ->
            XhsLoginApp.handleActivityResult(action.requestCode, action.resultCode, action.data)
        }

        // 监听页面恢复
        actionDispatcher.registerConsumerFunction(ViewPageActivityAction.OnResumeAction::class.java) {
            // OnResume and OnDestroy are registered with registerConsumerFunction and no activity
            // argument, unlike the consumers above.
            handleResume()
        }

        // 监听页面销毁 Action（清理资源）
        actionDispatcher.registerConsumerFunction(ViewPageActivityAction.OnDestroyAction::class.java) {
            // On destroy the loading dialog is closed and its reference dropped before the login
            // SDK is disposed.
            dismissLoadingDialog()
            XhsLoginApp.dispose()
        }
    }

    // ========== 内部常量 ==========

    companion object {
        /** 日志标签：便于日志过滤和定位 */
        private const val TAG = "dian-DotsXhsAccountBindingHelper"

        /** 权限授权成功时需匹配的权限标识 */
        private const val PERMISSION_NOTE_READ = "XHS_AUTH_BEHAVIOR_RECORD"

        /** 主应用包名，用于跳转应用商店 */
        private const val PACKAGE_NAME_XHS = "com.lorvodex.xhs"

        /** 授权页面的场景标识，传递给 RN 端 */
        private const val AUTH_SCENE = "dots_note_select"
    }
}
