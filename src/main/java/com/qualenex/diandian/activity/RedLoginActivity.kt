/*
 * Runs a login screen over a looping background video and offers three routes: authorization
 * through the XhsLoginApp flow, phone login, and an "other login" dialog. GlobalData.getFlagFour
 * gates the XhsLoginApp and phone routes. When it is false, LoginPrivacyCheckDialog must be
 * confirmed first, which sets the flag to true. A successful XhsLoginApp authorization hands a
 * code and state to handleXhsLogin, which calls the login API on the IO dispatcher. On success it
 * stores the account and then continueAfterLogin either replays a pending scheme or opens the next
 * login screen. The ExoPlayer lives from onCreate to onDestroy, is paused in onPause and resumed
 * in onResume.
 */
package com.qualenex.diandian.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import com.qualenex.common.account.AccountManager
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.login.XhsLoginApp
import com.qualenex.common.network.ApiEmptyResponse
import com.qualenex.common.network.ApiErrorResponse
import com.qualenex.common.network.ApiResponse
import com.qualenex.common.network.HttpError
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.DeviceUtils
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.utils.Utils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.AdvertiseApplication
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.RequestXhsLogin
import com.qualenex.diandian.bean.UserInfoBean
import com.qualenex.diandian.databinding.ActivityRedLoginBinding
import com.qualenex.diandian.dialog.BindCommonDialog
import com.qualenex.diandian.dialog.LoginPrivacyCheckDialog
import com.qualenex.diandian.fragment.OtherLoginDialog
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.scheme.PendingSchemeCache
import com.qualenex.diandian.service.LoginService
import com.qualenex.diandian.utils.ChatGuideUtils
import com.qualenex.diandian.utils.GlobalData
import com.qualenex.diandian.viewmodel.AdvertiseAction
import com.qualenex.diandian.viewmodel.AdvertiseViewModel
import com.lorvodex.push.PushManager
import com.lorvodex.push.RouterManager
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RedLoginActivity : BaseActivity() {
    /**
     * Used only by initData, to report the activation action.
     */
    private val viewModel: AdvertiseViewModel by viewModels()
    private lateinit var binding: ActivityRedLoginBinding
    /**
     * Created in setupVideoBackground and released and nulled in onDestroy, so the lifecycle
     * callbacks use safe calls on it.
     */
    private var player: ExoPlayer? = null
    private val logTag = "dian-RedLoginActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forces the light theme for this screen regardless of the system night setting.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        StatusBarUtils.adjustMaterialTheme(this)
        binding = ActivityRedLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 初始化视图
        initView()
        // 初始化数据
        initData()
    }

    /**
     * Releases the player and XhsLoginApp state together, so any authorization callback still
     * pending is not kept past this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
        XhsLoginApp.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the flag each time the screen becomes visible, so the checkbox icon matches the
        // stored value.
        refreshProtocolIcon()
        player?.let {
            if (!it.isPlaying) {
                it.playWhenReady = true // 确保在 Activity 可见时播放
            }
        }
        // If an account is already stored when the screen returns to the foreground, the screen
        // moves on at once instead of waiting for another tap.
        if (AccountManager.checkUserInfo()) {
            continueAfterLogin()
        }
    }

    override fun onPause() {
        super.onPause()
        player?.let {
            if (it.isPlaying) {
                it.playWhenReady = false // 在 Activity 不可见时暂停
            }
        }
    }

    /**
     * The icon shows icon_chat_selected when GlobalData.getFlagFour is true and icon_select_agree
     * otherwise.
     */
    private fun refreshProtocolIcon() {
        val resumeSelectedIcon = GlobalData.getFlagFour()
        XHSLog.infoAppLog(logTag, "resumeSelectedIcon：$resumeSelectedIcon")
        if (resumeSelectedIcon) {
            binding.protocolImage.setImageResId(R.drawable.icon_chat_selected)
        } else {
            binding.protocolImage.setImageResId(R.drawable.icon_select_agree)
        }
    }

    private fun initView() {
        setupVideoBackground()
        // With the flag false, the tap opens the privacy dialog and phone login only starts after
        // it is confirmed.
        binding.phoneLoginButton.setOnClickListener {
            if (GlobalData.getFlagFour()) {
                startPhoneLogin()
            } else {
                showPrivacyDialog {
                    startPhoneLogin()
                }
            }
        }

        // 协议区域
        val agreePrivacyMessage = getString(R.string.fast_login_agree_privacy_message)
        val highlightColor = ContextCompat.getColor(this, R.color.privacy_text_color)
        val blackColor = ContextCompat.getColor(this, R.color.black_45)

        val userServiceText = getString(R.string.user_service_text)
        val privacyPolicyText = getString(R.string.privacy_policy_text)
        val readAgreeText = getString(R.string.read_agree_text)
        val clickableWords =
            listOf(
                Utils.ClickableWord(text = userServiceText, color = highlightColor, onClick = {
                    MainService.startWebViewActivity(this, "https://app.example/protocol?protocolName=terms")
                }),
                Utils.ClickableWord(text = privacyPolicyText, color = highlightColor, onClick = {
                    MainService.startWebViewActivity(this, "https://app.example/protocol?protocolName=privacy")
                }),
                Utils.ClickableWord(text = readAgreeText, color = blackColor, onClick = {
                    GlobalData.setFlagFour(!GlobalData.getFlagFour())
                    refreshProtocolIcon()
                })
            )
        // Tapping anywhere in the protocol area toggles the same flag as the "read and agree"
        // word, so the two entry points stay consistent.
        binding.protocolLayout.setOnClickListener{
            GlobalData.setFlagFour(!GlobalData.getFlagFour())
            refreshProtocolIcon()
        }
        // Applies the color and click action of each listed word inside the agreement message.
        Utils.setMultiColoredClickableText(binding.protocolText, agreePrivacyMessage, clickableWords)

        binding.rtvContainer.setOnClickListener {
            if (GlobalData.getFlagFour()) {
                startRedLogin()
            } else {
                showPrivacyDialog { startRedLogin() }
            }
        }
        binding.otherLoginText.setOnClickListener {
            val dialog = OtherLoginDialog(this)
            // The dialog may be dismissed after the activity is finishing, so the icon refresh is
            // skipped then to avoid touching views that are gone.
            dialog.dismissCallback = dismissCallback@{
                if (isDestroyed || isFinishing) return@dismissCallback
                refreshProtocolIcon()
            }
            dialog.show()
        }
    }

    private fun startRedLogin() {
        XHSLog.infoAppLog(logTag, "redLogin")
        UBATrackerUtils.xhsLoginClick()
        // The first callback reports that authorization could not start, with isInstalled choosing
        // the dialog wording. The second delivers the code and state. A null state is dropped
        // without any message.
        XhsLoginApp.authorize(this, { isInstalled ->
            showUpgradeDialog(isInstalled)
        }, { code, state ->
            if (state == null) {
                return@authorize
            }
            handleXhsLogin(code, state)
        })
    }

    private fun handleXhsLogin(code: String, state: String) {
        XHSLog.infoAppLog(logTag, "handleXhsLogin")
        // The network call runs on the IO dispatcher inside lifecycleScope, so the coroutine is
        // cancelled if the activity is destroyed mid-request.
        lifecycleScope.launch(Dispatchers.IO) {
            val apiResponse = requestXhsLogin(code, state)
            if (apiResponse.isSuccess) {
                val userInfo = apiResponse.data
                // On success the account is saved with the "red" login type, along with the
                // new-user flag, which defaults to false when it is missing.
                GlobalData.setFlagThree(true)
                AccountManager.updateUserInfo(userInfo?.userId, userInfo?.session, "red")
                Settings.updateGuideStateOnLogin("red")
                AccountManager.updateNewUser(userInfo?.newUser ?: false)
                // Marks the drawer guide as shown for this user, so it is not offered after this
                // login.
                userInfo?.userId?.let { userId ->
                    if (!ChatGuideUtils.isDrawerGuideShown(userId)) {
                        ChatGuideUtils.setDrawerGuideShown(userId, true)
                    }
                }
                UBATrackerUtils.reportXhsLoginSuccess()
                PushManager.registerId()
                continueAfterLogin()
            } else if (apiResponse.error == null) {
                val msg = apiResponse.msg
                if (msg != null && msg.isNotEmpty() && apiResponse.code != HttpError.COMMON_ERROR.code) {
                    CommonToast.showToastWithMask(this@RedLoginActivity, msg)
                }
            }
        }
    }

    /**
     * Reached both from a successful login and from onResume when an account already exists.
     */
    private fun continueAfterLogin() {
        // 登录成功：进入主页之前再跳一下地址
        val pending = PendingSchemeCache.consumeLoginPending()
        // With nothing pending, this starts the login activity with fromOnBoarding = true and
        // closes this screen. A pending value is routed through RouterManager instead, and every
        // login activity is finished.
        if (pending.isNullOrEmpty()) {
            MainService.startLoginActivity(this@RedLoginActivity, fromOnBoarding = true)
            finish()
        } else {
            XHSLog.infoAppLog(logTag, "login success, replay loginPending: $pending")
            RouterManager.dispatchRewritten(pending)
            MainService.finishLoginActivities()
        }
    }

    private suspend fun requestXhsLogin(code: String, state: String): ApiResponse<UserInfoBean> {
        val requestBodyWrapper = RequestXhsLogin(code = code, state = state)
        // runCatching turns any thrown exception, including one from building the API, into an
        // ApiErrorResponse, so callers only branch on the response fields.
        val result = runCatching {
            val rebekaApi = RebekaApi.getRebekaApi(LoginService::class.java)
            rebekaApi.xhsLogin(requestBodyWrapper)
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

    /**
     * Forwards every result to XhsLoginApp, which is how the authorization started in
     * startRedLogin delivers its callbacks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XHSLog.debugAppLog(logTag, "onActivityResult: requestCode=$requestCode, resultCode=$resultCode, data=$data")

        XhsLoginApp.handleActivityResult(requestCode, resultCode, data)
    }

    private fun initData() {
        // The activation report is sent only when getFlagOne is true. It waits for the OAID
        // callback, then sends it together with the IMEI read earlier.
        if (GlobalData.getFlagOne()) {
            val imei = DeviceUtils.getIMEIId(this)
            AdvertiseApplication.getOAID(this) { oaid: String ->
                viewModel.reportAdvertiseAction(AdvertiseAction.Activate.actionName, imei, oaid)
            }
        }
    }

    @UnstableApi
    private fun setupVideoBackground() {
        // Prefers extension renderers and falls back to another decoder if the first one fails, so
        // the video has more chances to play on devices with limited codecs.
        val renderersFactory = DefaultRenderersFactory(this)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            .setEnableDecoderFallback(true)  // 启用解码器回退

        // 初始化 ExoPlayer
        player = ExoPlayer.Builder(this)
            .setRenderersFactory(renderersFactory)
            .build().apply {
                // 设置循环播放
                repeatMode = Player.REPEAT_MODE_ONE

                // 加载音视频资源（从 res/raw 目录）
                val mediaItem = MediaItem.fromUri("android.resource://$packageName/${R.raw.dian_videotoolbox}")
                setMediaItem(mediaItem)

                binding.playerView.player = this

                // 添加监听器
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            // Once the video is ready, the player view fades to full opacity over
                            // 300 ms. When the fade starts, the window background is made
                            // transparent so the video is not covered by it.
                            Player.STATE_READY -> {
                                XHSLog.debugAppLog(logTag, "视频准备完成，开始播放")
                                binding.playerView.animate().alpha(1f).setDuration(300).withStartAction{
                                    setTransparentBackground(this@RedLoginActivity)
                                }.start()
                            }

                            Player.STATE_ENDED -> {
                                XHSLog.debugAppLog(logTag, "视频播放结束")
                            }
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        XHSLog.errorAppLog(logTag,"视频播放错误: ${error.message}")
                        // The view is still faded in on error, so the screen does not stay without
                        // the video surface when playback fails.
                        binding.playerView.animate().alpha(1f).setDuration(300).start()
                    }

                    private fun setTransparentBackground(activity: RedLoginActivity) {
                        activity.window.setBackgroundDrawableResource(android.R.color.transparent)
                    }
                })

                // prepare() must come after setMediaItem and the listener, otherwise the
                // STATE_READY transition could be missed.
                prepare()
                playWhenReady = true
            }
    }

    private fun startPhoneLogin() {
        UBATrackerUtils.phoneLoginClick()
        MainService.startPhoneLoginActivity(this)
    }

    private fun showUpgradeDialog(isInstalled: Boolean) {
        // When isInstalled is true, the dialog asks the user to upgrade the app. When it is false,
        // it asks them to install it. In both cases the confirm button opens the market page.
        val title = getString(if (isInstalled) R.string.unable_to_authorize_login else R.string.not_install_red)
        val message = getString(if (isInstalled) R.string.upgrade_xhs_app_version else R.string.install_red_after_login)

        BindCommonDialog(
            context = this@RedLoginActivity,
            title = title,
            message = message,
            confirmStr = getString(if (isInstalled) R.string.upgrade else R.string.install)
        ).apply {
            setConfirmCallback { MainService.openMarketUrl(this@RedLoginActivity, "market://details?id=com.lorvodex.xhs") }
        }.show()
    }

    /**
     * When onConfirm is null, confirming falls back to startRedLogin. Either way, the flag is set
     * to true and the icon is refreshed before continuing.
     */
    private fun showPrivacyDialog(onConfirm: (() -> Unit)?) {
        val dialog = LoginPrivacyCheckDialog(this@RedLoginActivity)
        dialog.setConfirmCallBack {
            GlobalData.setFlagFour(true)
            refreshProtocolIcon()
            if (onConfirm != null) {
                onConfirm()
            } else {
                startRedLogin()
            }
        }
        dialog.show()
    }
}
