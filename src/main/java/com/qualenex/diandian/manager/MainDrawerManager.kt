/*
 * Controls the app's start-side navigation drawer: it sizes the drawer, wires each entry to a
 * route and a tracking event, and, in push mode, shrinks and shifts the main content with the
 * drawer instead of dimming it. Construction follows declaration order: width, listener and click
 * setup, then the optional session manager, then a posted warm-up that measures the drawer and
 * resolves a reflective DrawerLayout method. One DrawerListener handles slide, open and close
 * events, reporting tracking on open, resetting per-opening flags on close and flushing callbacks
 * queued by closeDrawer. openDrawer requests fresh session and notice data when enabled and
 * records the source that onDrawerOpened reports. moveDrawerToOffset places the drawer directly,
 * by reflection first and by translationX otherwise.
 */
package com.qualenex.diandian.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.account.AccountManager
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.expandTouchArea
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.abtest.ABTestConfig
import com.qualenex.diandian.bean.SidebarNoticeBean
import com.qualenex.diandian.bean.TopicListBean
import com.qualenex.diandian.config.DianDianConfigs
import com.qualenex.diandian.config.MainPageConfigHelper
import com.qualenex.diandian.constant.Pages
import com.qualenex.diandian.databinding.ActivityMain2Binding
import com.qualenex.diandian.databinding.DrawerHeaderBinding
import com.qualenex.diandian.godcamera.config.GodCameraConfigs
import com.qualenex.diandian.preference.Settings
import com.qualenex.diandian.preload.TopicListPreloader
import com.qualenex.diandian.utils.SchemeUtil
import com.qualenex.diandian.viewmodel.SessionViewModel
import com.qualenex.diandian.viewmodel.TopicViewModel
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.core.KeyboardUtils
import com.lorvodex.utils.ext.throttleClicks
import com.lorvodex.xhs.log.XHSLog
import java.lang.reflect.Method
import kotlin.math.max
import kotlinx.coroutines.launch

/**
 * 侧边栏管理器：负责侧栏宽度、推出效果、入口点击与曝光埋点。
 */
class MainDrawerManager(
    private val activity: Activity,
    private val drawerLayout: DrawerLayout,
    private val navigationView: DrawerHeaderBinding,
    private val sessionViewModel: SessionViewModel,
    private var topicViewModel: TopicViewModel,
    private var currentChatIdProvider: () -> String? = { null },
    private val pushContentHost: DrawerPushContentHost? = null,
    private val pushModeEnabled: Boolean = pushContentHost != null && ABTestConfig.isDrawerPushModeEnabled(),
    private val entryButton: View? = null,
    // 为 true 时不展示"作品集"入口。
    private val suppressCreation: Boolean = false,
    private val sessionController: DrawerSessionController? = null,
    private val createSessionCallback: (() -> Unit)? = null,
) {

    // Width in pixels, set once by applyDrawerWidth during construction. computeDrawerProgress,
    // applyPushOffset and moveDrawerToOffset all scale by it, so a value of 0 makes progress read
    // as 0 and makes moveDrawerToOffset return early.
    var drawerWidth: Int = 0
        private set
    // Cached by createScrimDrawable so the same layered foreground is reused each time the drawer
    // starts opening in push mode.
    private var scrimDrawable: LayerDrawable? = null
    // True from the first positive slide offset until the offset returns to 0 or the drawer
    // closes; it guards onDragStart so that callback fires once per opening.
    private var dragging = false

    // Open source for tracking. openDrawer sets it, the first slide frame defaults it to
    // "gesture", onDrawerOpened reports and clears it, and onDrawerClosed clears it again.
    private var source: String? = null
    // taskId and title are cached by updateSidebarNotice only when a notice is unread; the active
    // task click handler and reportTaskUpdateImpression read them later. A later notice with
    // nothing unread leaves them as they were.
    private var taskId: String? = null
    private var title: String? = null

    // Callbacks passed to closeDrawer. They run in insertion order, after the drawer finishes
    // closing or immediately if it is already closed.
    private val pendingCallbacks = mutableListOf<() -> Unit>()

    // Task ids already reported as impressions during the current opening. It is cleared in
    // onDrawerClosed, so each id is reported at most once per opening.
    private val reportedImpressions = mutableSetOf<String>()

    // Latches when the slide offset first reaches 0.5, so haptic feedback fires once per open
    // gesture; it resets when the offset returns to 0 or the drawer closes.
    private var slideThresholdReached = false

    // 侧栏开始拖动时的回调
    var onDragStart: (() -> Unit)? = null

    val isDrawerOpen: Boolean
        get() = drawerLayout.isDrawerOpen(Gravity.START)

    // Runs before sessionManager and the drawerMoveToOffsetMethod delegate are initialized,
    // because Kotlin runs initializers in declaration order. None of these four calls touches
    // those two properties, and the fields declared above are already set.
    init {
        applyDrawerWidth()
        setupDrawerBlurOverlay()
        setupDrawerClickEvents()
        updateUserProfile(AccountManager.nickName, AccountManager.avatar)
    }

    // Created only when no external DrawerSessionController is supplied. Its close lambda routes
    // through closeDrawer, so any queued callbacks still flush.
    private val sessionManager: MainDrawerSessionManager? = if (sessionController == null) {
        MainDrawerSessionManager(activity, navigationView, sessionViewModel, topicViewModel) {
            closeDrawer()
        }
    } else {
        null
    }

    // scheduleWarmup only posts. The delegate declared below is created right after this block, so
    // it exists before the posted warm-up reads it.
    init {
        scheduleWarmup()
    }

    // Looks up DrawerLayout's private moveDrawerToOffset(View, float) on first access. If the
    // lookup throws, the error is logged and the value stays null, and moveDrawerToOffset then
    // uses its translationX path.
    private val drawerMoveToOffsetMethod: Method? by lazy {
        try {
            DrawerLayout::class.java
                .getDeclaredMethod("moveDrawerToOffset", View::class.java, Float::class.javaPrimitiveType)
                .apply { isAccessible = true }
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(TAG, "drawerMoveToOffsetMethod: reflect failed", t)
            null
        }
    }

    // Convenience constructor for the main screen binding. It always supplies a
    // DrawerPushContentHost, so push mode then depends only on ABTestConfig. The host's state
    // callback tells rvChat whether the drawer is open and stops its scroll when it opens.
    constructor(
        activity: Activity,
        viewBinding: ActivityMain2Binding,
        sessionViewModel: SessionViewModel,
        topicViewModel: TopicViewModel,
        currentChatIdProvider: () -> String?,
    ) : this(
        activity = activity,
        drawerLayout = viewBinding.drawerLayout,
        navigationView = viewBinding.navigationView,
        sessionViewModel = sessionViewModel,
        topicViewModel = topicViewModel,
        currentChatIdProvider = currentChatIdProvider,
        pushContentHost = DrawerPushContentHost(
            rootLayout = viewBinding.rootLayout,
            shadowLayout = viewBinding.rootLayoutShadow,
            scrimOverlay = viewBinding.drawerScrimOverlay,
            onDrawerStateChanged = { isOpen ->
                viewBinding.rvChat.setDrawerOpen(isOpen)
                if (isOpen) viewBinding.rvChat.stopScroll()
            }
        ),
        entryButton = viewBinding.iconDrawer
    )

    // prepareForOpen runs first so sessions and the sidebar notice are requested before the
    // animation. source is stored before the open call, so the slide listener keeps it instead of
    // defaulting to "gesture".
    fun openDrawer(source: String = "button") {
        prepareForOpen()
        this.source = source
        drawerLayout.openDrawer(Gravity.START)
    }

    // The callback is queued before the check, so it runs once whichever branch is taken. The
    // drawer counts as open if DrawerLayout reports it visible or its left edge shows any
    // progress. Otherwise onDrawerClosed will never fire, so the queue is flushed here.
    fun closeDrawer(onClosed: (() -> Unit)? = null) {
        if (onClosed != null) {
            pendingCallbacks.add(onClosed)
        }
        if (drawerLayout.isDrawerVisible(Gravity.START) || computeDrawerProgress() > 0f) {
            XHSLog.infoAppLog(TAG, "closeDrawer: closing drawer (animate)")
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            flushPendingCallbacks()
        }
    }

    // Returns without touching views when tasks are disabled. Here the default entry is shown and
    // the active entry hidden. An unread notice caches taskId and title and fills the active
    // entry's texts, with a null title or footer shown as empty text.
    fun updateSidebarNotice(data: SidebarNoticeBean?) {
        if (!ABTestConfig.isTaskEnabled) return

        val body = navigationView.sidebarBody
        body.drawerTaskEntryDefault.show()
        body.drawerTaskEntryActive.hide()

        if (data != null && data.hasUnread) {
            taskId = data.taskId
            title = data.title
            body.tvTaskActiveTitle.text = data.title ?: ""
            body.tvTaskActiveContent.text = data.footer ?: ""
            XHSLog.infoAppLog(TAG, "updateSidebarNotice: unread notice cached, preview hidden, taskId=${data.taskId}")
        } else {
            XHSLog.infoAppLog(TAG, "updateSidebarNotice: no unread notice")
        }
    }

    // Picks the vibrator by API level: VibratorManager's default on API 31 and up, the legacy
    // service below that. API 29 and up play the predefined tick effect, and older versions
    // vibrate for 30 ms. Any exception is logged and swallowed, so a failed vibration does not
    // interrupt the slide.
    private fun triggerHapticFeedback() {
        try {
            val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val manager = activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                manager?.defaultVibrator
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                @Suppress("DEPRECATION")
                activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            } else {
                @Suppress("DEPRECATION")
                activity.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                vibrator?.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK))
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(30)
            }
        } catch (e: Exception) {
            XHSLog.warnAppLogWithThrowable(TAG, "triggerHapticFeedback: failed", e)
        }
    }

    // A null or empty nickname falls back to the default string. A real avatar fills the view with
    // no padding and center crop. The placeholder icon gets 10 dp of padding on every side with
    // fit center, for example 30 px at density 3. The log records only whether an avatar exists,
    // not its URL.
    fun updateUserProfile(nickname: String?, avatarUrl: String?) {
        val avatarView = navigationView.avatar
        val nicknameView = navigationView.nickname
        if (!nickname.isNullOrEmpty()) {
            nicknameView.text = nickname
        } else {
            nicknameView.text = activity.getString(R.string.drawer_default_nickname)
        }

        if (!avatarUrl.isNullOrEmpty()) {
            avatarView.setPadding(0, 0, 0, 0)
            avatarView.scaleType = ImageView.ScaleType.CENTER_CROP
            avatarView.setCircleImageURI(avatarUrl)
        } else {
            val paddingPx = (10 * activity.resources.displayMetrics.density).toInt()
            avatarView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            avatarView.scaleType = ImageView.ScaleType.FIT_CENTER
            avatarView.setImageResource(R.drawable.icon_avatar)
        }
        XHSLog.infoAppLog(TAG, "updateUserProfile: nickname=$nickname, hasAvatar=${!avatarUrl.isNullOrEmpty()}")
    }

    // Swaps the view model and chat id provider without rebuilding listeners. prepareForOpen reads
    // currentChatIdProvider at call time, so it picks up the new provider. The internal session
    // manager, when present, gets the new view model too.
    fun updateBindings(
        topicViewModel: TopicViewModel,
        currentChatIdProvider: () -> String?,
    ) {
        this.topicViewModel = topicViewModel
        this.currentChatIdProvider = currentChatIdProvider
        sessionManager?.setTopicViewModel(topicViewModel)
        XHSLog.infoAppLog(TAG, "updateBindings: refresh topicViewModel + chatIdProvider in place")
    }

    // Assumes the drawer is DrawerLayout's child at index 1. Progress is (left + width) / width,
    // clamped to 0..1. With width 810, left -810 gives 0, left -405 gives 0.5 and left 0 gives 1.
    // A zero width yields 0, and any exception falls back to the open state as 1 or 0.
    private fun computeDrawerProgress(): Float {
        return try {
            val drawerView = drawerLayout.getChildAt(1) ?: return 0f
            val left = drawerView.left.toFloat()
            val width = drawerWidth
            if (width <= 0) 0f else ((left + width) / width).coerceIn(0f, 1f)
        } catch (e: Exception) {
            if (isDrawerOpen) 1f else 0f
        }
    }

    // setupDrawerClickEvents and onDrawerOpened both read this getter, so an entry's visibility
    // and its impression follow the same conditions. Each read evaluates the configs again.
    private val isMyCreationEnabled: Boolean
        get() {
            if (suppressCreation) return false
            return GodCameraConfigs.isAbTestJEnabled && DianDianConfigs.isOpenMyCreationEnabled()
        }

    // Screens wider than 400 dp get a fixed 300 dp drawer; narrower ones get 75% of the screen
    // width. At density 3 and 1080 px, 360 dp gives 810 px; at density 2 and 1000 px, 500 dp gives
    // 600 px. The width is written back only if the header root already has layout params.
    private fun applyDrawerWidth() {
        val displayMetrics = activity.resources.displayMetrics
        val density = displayMetrics.density
        val screenWidthPx = displayMetrics.widthPixels.toFloat()
        drawerWidth = if (screenWidthPx / density > 400) {
            (300f * density).toInt()
        } else {
            (screenWidthPx * 0.75f).toInt()
        }
        navigationView.root.layoutParams?.let { lp ->
            lp.width = drawerWidth
            navigationView.root.layoutParams = lp
        }
    }

    // Push mode removes DrawerLayout's scrim and elevation because applyPushOffset moves and dims
    // the content itself. Cover mode hides the overlay view and leaves the scrim as it is. The
    // listener is registered in both modes.
    @SuppressLint("PrivateApi")
    private fun setupDrawerBlurOverlay() {
        XHSLog.infoAppLog(TAG, "setupDrawerBlurOverlay: isPushModeEnabled=$pushModeEnabled")

        if (pushModeEnabled) {
            drawerLayout.setScrimColor(Color.TRANSPARENT)
            drawerLayout.drawerElevation = 0f

            try {
                // 把 DrawerLayout 内部 ViewDragHelper 的边缘区(mEdgeSize)拉伸到屏幕全宽，
                // 使侧栏在屏幕任意位置都能响应拖动。
                val screenWidth = activity.resources.displayMetrics.widthPixels
                // Relies on private field names inside DrawerLayout and its ViewDragHelper. If
                // either lookup fails, the exception is logged and the default edge size stays.
                val draggerField = DrawerLayout::class.java.getDeclaredField("mLeftDragger")
                draggerField.isAccessible = true
                val dragger = draggerField.get(drawerLayout)
                val edgeSizeField = dragger?.javaClass?.getDeclaredField("mEdgeSize")
                edgeSizeField?.isAccessible = true
                edgeSizeField?.set(dragger, screenWidth)
                XHSLog.infoAppLog(TAG, "setupDrawerBlurOverlay: mEdgeSize expanded to $screenWidth px")
            } catch (e: Exception) {
                XHSLog.warnAppLogWithThrowable(TAG, "setupDrawerBlurOverlay: expand edge size failed, fallback to default", e)
            }
        } else {
            pushContentHost?.scrimOverlay?.visibility = View.GONE
        }

        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            // Any positive offset hides the soft keyboard and clears focus, so an input field does
            // not keep the keyboard up while the drawer slides.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                if (slideOffset > 0f) {
                    if (activity.currentFocus != null) {
                        KeyboardUtils.hideSoftInput(activity)
                        activity.currentFocus?.clearFocus()
                    }
                }

                if (slideOffset > 0f) {
                    if (!slideThresholdReached && slideOffset >= 0.5f) {
                        slideThresholdReached = true
                        triggerHapticFeedback()
                    }

                    // A slide that starts without openDrawer is a swipe, so it is tagged
                    // "gesture". An open from openDrawer has already set source and keeps it.
                    if (source == null) source = "gesture"

                    if (!dragging) {
                        dragging = true
                        onDragStart?.invoke()
                    }

                    // Push mode moves the content on every frame and keeps the separate overlay
                    // view invisible, because the scrim is drawn as rootLayout's foreground
                    // instead.
                    if (isPushModeEnabled()) {
                        applyPushOffset(slideOffset)
                        pushContentHost?.scrimOverlay?.visibility = View.INVISIBLE
                        pushContentHost?.scrimOverlay?.alpha = 0f
                    }
                    notifyPushContentState(true)
                } else {
                    if (isPushModeEnabled()) {
                        applyPushOffset(0f)
                        pushContentHost?.scrimOverlay?.alpha = 0f
                        pushContentHost?.scrimOverlay?.visibility = View.INVISIBLE
                    }
                    dragging = false
                    notifyPushContentState(false)
                    slideThresholdReached = false
                }
            }

            // Reports one appear event with the stored source, then clears it so a later gesture
            // open is not credited to the button. The function impressions mirror the entries
            // setupDrawerClickEvents left visible; collect and search are always reported.
            override fun onDrawerOpened(drawerView: View) {
                notifyPushContentState(true)

                // 覆盖模式下不更新推出效果
                if (isPushModeEnabled()) {
                    applyPushOffset(1f)
                    pushContentHost?.scrimOverlay?.visibility = View.INVISIBLE
                    pushContentHost?.scrimOverlay?.alpha = 0f
                }

                val sourceToReport = source ?: "gesture"
                UBATrackerUtils.drawerAppear(sourceToReport)
                source = null

                UBATrackerUtils.drawerFunctionImpression("collect")
                if (isMyCreationEnabled) {
                    UBATrackerUtils.drawerFunctionImpression("my_creation")
                }
                if (DianDianConfigs.isSubChatEnabled()) {
                    UBATrackerUtils.drawerFunctionImpression("create_session")
                }
                if (ABTestConfig.isTaskEnabled) {
                    UBATrackerUtils.drawerFunctionImpression("task")
                }
                UBATrackerUtils.sidebarSearchImpression()

                reportTaskUpdateImpression()
                tryShowChatListMigrationGuide()
            }

            // Clearing reportedImpressions lets the task update impression be reported again on
            // the next opening. Pending callbacks run only after the drawer state has been reset.
            override fun onDrawerClosed(drawerView: View) {
                notifyPushContentState(false)
                source = null

                if (isPushModeEnabled()) {
                    applyPushOffset(0f)
                    pushContentHost?.scrimOverlay?.alpha = 0f
                    pushContentHost?.scrimOverlay?.visibility = View.INVISIBLE
                }

                dragging = false
                slideThresholdReached = false
                reportedImpressions.clear()

                flushPendingCallbacks()

                // 抽屉关闭时清理迁移引导。
                ChatListMigrationGuideManager.releaseGuide()
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })
    }

    // Fixed at construction. It is public so callers can skip push-only work in cover mode.
    fun isPushModeEnabled(): Boolean {
        return pushModeEnabled
    }

    // Returns the cached drawable when there is one, so cornerRadius and density matter only on
    // the first call. It layers a scrim color under a transparent rounded rectangle whose border
    // stroke is half a dp, at least 1 px: density 1.5 gives 0, which becomes 1, and density 3
    // gives 1.
    private fun createScrimDrawable(cornerRadius: Float, density: Float): LayerDrawable {
        scrimDrawable?.let { return it }

        val scrimColor = ColorDrawable(
            ContextCompat.getColor(activity, R.color.drawer_scrim_color)
        )

        val borderDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            this.cornerRadius = cornerRadius
            setColor(Color.TRANSPARENT)
            setStroke(
                max((density * 0.5f).toInt(), 1),
                ContextCompat.getColor(activity, R.color.drawer_card_border_color)
            )
        }

        return LayerDrawable(arrayOf(scrimColor, borderDrawable)).also {
            scrimDrawable = it
        }
    }

    // Every handler uses a 500 ms throttle and logs stream errors. Entries disabled by config are
    // hidden rather than wired, so these checks must stay in line with the impression checks in
    // onDrawerOpened. The returned subscriptions are not kept.
    @SuppressLint("CheckResult")
    private fun setupDrawerClickEvents() {
        entryButton?.throttleClicks(500)?.subscribe({
            openDrawer("button")
        }, { error ->
            XHSLog.errorAppLog(TAG, "throttleClicks error: ${error.message}")
        })

        val body = navigationView.sidebarBody

        // 任务入口
        if (ABTestConfig.isTaskEnabled) {
            // The plain task entry opens the task list, with the theme type added by SchemeUtil.
            body.drawerTaskEntryDefault.throttleClicks(500).subscribe({
                XHSLog.infoAppLog(TAG, "Drawer: task entry clicked")
                UBATrackerUtils.drawerFunctionClick("task")
                val schema = SchemeUtil.withThemeType(activity, "rebeka://rn/dots-tasks/task-list")
                RouterManager.dispatchRewritten(schema)
            }, { error ->
                XHSLog.errorAppLog(TAG, "throttleClicks error: ${error.message}")
            })

            // 有未读任务时的入口
            body.drawerTaskEntryActive.throttleClicks(500).subscribe({
                XHSLog.infoAppLog(TAG, "Drawer: active task entry clicked")
                UBATrackerUtils.drawerFunctionClick("task")
                // Uses the task id and title cached by updateSidebarNotice. If none was cached,
                // empty strings are tracked and passed to Pages.withSource.
                UBATrackerUtils.sidebarTaskUpdateClick(title ?: "", taskId ?: "")

                val url = Pages.withSource(taskId ?: "", "sidebar")
                val schema = SchemeUtil.withThemeType(activity, url)
                RouterManager.dispatchRewritten(schema)
            }, { error ->
                XHSLog.errorAppLog(TAG, "throttleClicks error: ${error.message}")
            })
        } else {
            XHSLog.infoAppLog(TAG, "setupDrawerClickEvents: task disabled, hide task entry")
            body.drawerTaskEntry.hide()
        }

        // 收藏入口点击
        body.drawerCollectEntry.throttleClicks(500).subscribe({
            XHSLog.infoAppLog(TAG, "Drawer: collect entry clicked")
            UBATrackerUtils.drawerFunctionClick("collect")
            RouterManager.dispatchRewritten("rebeka://collect_list")
        }, { error ->
            XHSLog.errorAppLog(TAG, "throttleClicks error: ${error.message}")
        })

        // 作品集入口
        if (isMyCreationEnabled) {
            body.drawerMyCreationEntry.throttleClicks(500).subscribe({
                XHSLog.infoAppLog(TAG, "Drawer: my creation entry clicked")
                UBATrackerUtils.drawerFunctionClick("my_creation")
                RouterManager.dispatchRewritten("rebeka://my_creation")
            }, { error ->
                XHSLog.errorAppLog(TAG, "throttleClicks error: ${error.message}")
            })
        } else {
            XHSLog.infoAppLog(TAG, "setupDrawerClickEvents: my creation disabled, hide entry")
            body.drawerMyCreationEntry.hide()
        }

        if (DianDianConfigs.isSubChatEnabled()) {
            body.drawerCreateConversation.throttleClicks(500).subscribe({
                XHSLog.infoAppLog(TAG, "Drawer: create conversation clicked")
                UBATrackerUtils.drawerFunctionClick("create_session")
                // A supplied callback replaces the default route. The drawer is closed afterwards
                // in both cases.
                if (createSessionCallback != null) {
                    createSessionCallback.invoke()
                } else {
                    RouterManager.dispatchRewritten("rebeka://main?action=new")
                }
                closeDrawer()
            }, { error ->
                XHSLog.errorAppLog(TAG, "throttleClicks error: ${error.message}")
            })
        } else {
            XHSLog.infoAppLog(TAG, "setupDrawerClickEvents: subChat disabled, hide create conversation entry")
            body.drawerCreateConversation.hide()
        }

        navigationView.drawerSearchBox.throttleClicks(500).subscribe({
            XHSLog.infoAppLog(TAG, "Drawer: search box clicked")
            UBATrackerUtils.drawerFunctionClick("search")
            UBATrackerUtils.sidebarSearchClick()
            RouterManager.dispatchRewritten("rebeka://search")
        }, { error ->
            XHSLog.errorAppLog(TAG, "throttleClicks error: ${error.message}")
        })

        if (MainPageConfigHelper.isScanLoginEnabled) {
            navigationView.btnScan.expandTouchArea(12)
            navigationView.btnScan.throttleClicks(500).subscribe({
                XHSLog.infoAppLog(TAG, "Drawer: scan button clicked")
                UBATrackerUtils.drawerScanClick()
                RouterManager.dispatchRewritten(RouterManager.getScanUrl())
            }, { error ->
                XHSLog.errorAppLog(TAG, "throttleClicks error: ${error.message}")
            })
        } else {
            XHSLog.infoAppLog(TAG, "setupDrawerClickEvents: scan login disabled, hide scan entry")
            navigationView.btnScan.hide()
        }

        navigationView.userInfoCard.throttleClicks(500).subscribe({
            XHSLog.infoAppLog(TAG, "Drawer: user info card clicked, navigate to SettingActivity")
            UBATrackerUtils.drawerSettingEntryClick()
            // The migration guide is anchored to this card, so it is dismissed before the app
            // navigates to settings.
            ChatListMigrationGuideManager.dismissGuide()
            RouterManager.dispatchRewritten("rebeka://setting")
        }, { error ->
            XHSLog.errorAppLog(TAG, "throttleClicks error: ${error.message}")
        })
    }

    /**
     * 预热反射方法并提前测量侧栏，降低首次滑动侧栏的延迟。
     */
    private fun scheduleWarmup() {
        // Posted so it runs after construction has finished, when the lazy method delegate exists
        // and the layout may already have a height.
        drawerLayout.post { warmupForFirstSwipe() }
    }

    // Reading the property forces the reflective lookup now rather than on the first
    // moveDrawerToOffset. The drawer is measured only if it is still unmeasured, using its exact
    // width and the layout height. The height is at least 1 px, so a parent that is not yet laid
    // out does not produce a zero spec.
    private fun warmupForFirstSwipe() {
        try {
            // 触发反射方法的懒加载
            val method = drawerMoveToOffsetMethod
            val drawerView = navigationView.root
            if (drawerWidth > 0 && drawerView.measuredWidth == 0) {
                val widthSpec = View.MeasureSpec.makeMeasureSpec(drawerWidth, View.MeasureSpec.EXACTLY)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(
                    max(drawerLayout.height, 1), View.MeasureSpec.EXACTLY
                )
                drawerView.measure(widthSpec, heightSpec)
            }
        } catch (t: Throwable) {
            XHSLog.warnAppLogWithThrowable(TAG, "warmupForFirstSwipe: failed", t)
        }
    }

    // Copies the list, then clears it before invoking. A callback that calls closeDrawer again
    // queues into the fresh list instead of the one being iterated, and nothing runs twice.
    private fun flushPendingCallbacks() {
        if (pendingCallbacks.isEmpty()) return
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        callbacks.forEach { it.invoke() }
    }

    private fun notifyPushContentState(isOpen: Boolean) {
        pushContentHost?.onDrawerStateChanged?.invoke(isOpen)
    }

    /**
     * 随侧栏进度缩放、平移主内容并叠加遮罩。
     */
    private fun applyPushOffset(slideOffset: Float) {
        // Does nothing without a host. At density 3 with drawerWidth 810, the corner radius is 144
        // px. Offset 0.5 gives a scale of about 0.975, translationX 405, foreground alpha 127 and
        // shadow alpha 10. Offset 1 gives a scale of about 0.95, translationX 810, and alphas 255
        // and 20.
        val host = pushContentHost ?: return
        val rootLayout = host.rootLayout
        val shadowLayout = host.shadowLayout

        val density = activity.resources.displayMetrics.density
        val cornerRadius = 12f * 4f * density

        val offset = slideOffset.coerceIn(0f, 1f)

        val scale = 1f - DRAG_OFFSET * offset

        // The pivot is set at the center of the padded content area only once the view has a size;
        // before layout the default pivot stays.
        if (shadowLayout.width > 0 && shadowLayout.height > 0) {
            val paddingLeft = shadowLayout.paddingLeft
            val paddingRight = shadowLayout.paddingRight
            val paddingTop = shadowLayout.paddingTop
            val paddingBottom = shadowLayout.paddingBottom
            val contentWidth = shadowLayout.width - paddingLeft - paddingRight
            val contentHeight = shadowLayout.height - paddingTop - paddingBottom
            shadowLayout.pivotX = paddingLeft + contentWidth / 2f
            shadowLayout.pivotY = paddingTop + contentHeight / 2f
        }

        shadowLayout.scaleX = scale
        shadowLayout.scaleY = scale

        shadowLayout.translationX = drawerWidth * offset

        // The "drawer_open" tag records that the one-time setup has run: the q call and the scrim
        // foreground. This keeps it from repeating every frame. The else branch checks the same
        // tag before calling q(0).
        if (offset > 0f) {
            if (rootLayout.tag != "drawer_open") {
                shadowLayout.q(cornerRadius.toInt())
                rootLayout.foreground = createScrimDrawable(cornerRadius, density)
                rootLayout.tag = "drawer_open"
            }

            val drawable = rootLayout.foreground
            drawable?.alpha = (255f * offset).toInt().coerceIn(0, 255)

            val shadowAlpha = (20 * offset).toInt().coerceIn(0, 255)
            // Shifting the alpha into the top byte gives an ARGB int with zero color bits; for
            // example, alpha 20 becomes 0x14000000.
            shadowLayout.t(shadowAlpha shl 24)
        } else {
            if (rootLayout.tag == "drawer_open") {
                shadowLayout.q(0)
            }
            rootLayout.foreground = null
            rootLayout.tag = null
            shadowLayout.t(0)
        }
    }

    /**
     * 把 drawer 按给定 offset 渲染到位：0f = 完全关闭，1f = 完全打开。
     */
    fun moveDrawerToOffset(offset: Float) {
        // Only push mode supports manual positioning; cover mode logs the call and ignores it. A
        // zero width returns silently.
        if (!pushModeEnabled) {
            XHSLog.warnAppLog(TAG, "moveDrawerToOffset: ignored under cover mode")
            return
        }

        val width = drawerWidth
        if (width <= 0) return

        val drawerView = navigationView.root
        val safeOffset = offset.coerceIn(0f, 1f)

        // A drawer that is not visible must be made visible before any positive offset can show
        // it.
        if (safeOffset > 0f && drawerView.visibility != View.VISIBLE) {
            drawerView.visibility = View.VISIBLE
        }

        val method = drawerMoveToOffsetMethod
        if (method != null) {
            try {
                // 反射路径前重置 translationX
                if (drawerView.translationX != 0f) {
                    drawerView.translationX = 0f
                }
                method.invoke(drawerLayout, drawerView, safeOffset)
                return
            } catch (t: Throwable) {
                XHSLog.errorAppLogWithThrowable(TAG, "moveDrawerToOffset: invoke reflect failed, fallback to translationX", t)
            }
        }

        // 降级路径：用 translationX 移动 drawer + 缩放内容
        drawerView.translationX = width * (safeOffset - 1f)
        // The fallback translation is width * (offset - 1): width 800 and offset 0.25 give -600,
        // and offset 1 gives 0. The content effect, dragging flag and host state are then applied
        // here directly, as onDrawerSlide does.
        applyPushOffset(safeOffset)
        if (safeOffset > 0f) {
            if (!dragging) {
                dragging = true
                onDragStart?.invoke()
            }
            notifyPushContentState(true)
        } else {
            dragging = false
            notifyPushContentState(false)
        }
    }

    // The guide is considered only with sub-chat enabled and only while Settings says it has not
    // been shown. The activity must be a LifecycleOwner so the wait below is tied to the
    // activity's lifecycle scope.
    private fun tryShowChatListMigrationGuide() {
        if (!DianDianConfigs.isSubChatEnabled()) return
        if (Settings.hasShownAxDrawerHistoryGuide()) {
            XHSLog.infoAppLog(TAG, "tryShowChatListMigrationGuide: skip, already shown locally")
            return
        }

        val host = activity as? LifecycleOwner
        if (host == null) {
            XHSLog.warnAppLog(TAG, "tryShowChatListMigrationGuide: activity is not LifecycleOwner, skip")
            return
        }

        // Starts the topic list request before the coroutine waits for its result.
        TopicListPreloader.instance.preload()

        host.lifecycleScope.launch {
            // 等待 topic/list 结果，拿不到则跳过本次弹窗。
            val response: TopicListBean? = TopicListPreloader.instance.consumeIfAvailable()
            if (response == null) {
                XHSLog.infoAppLog(TAG, "tryShowChatListMigrationGuide: topic/list unavailable (network failed or consumed), skip")
                return@launch
            }

            if (response.topics.isEmpty()) {
                // 历史会话为空：不弹窗，并标记为已展示。
                XHSLog.infoAppLog(TAG, "tryShowChatListMigrationGuide: topic history empty, mark as shown to suppress future popup")
                ChatListMigrationGuideManager.markGuideShown()
                return@launch
            }
            // 等待期间可能已由其他调用方展示过。
            if (Settings.hasShownAxDrawerHistoryGuide()) {
                XHSLog.infoAppLog(TAG, "tryShowChatListMigrationGuide: already shown by another caller after await, skip")
                return@launch
            }
            ChatListMigrationGuideManager.tryShowSidebarGuide(activity, navigationView.userInfoCard)
        }
    }

    // Reports only when a task is cached, its active entry is shown, the drawer is open, and the
    // id has not been reported in this opening. Set.add returns false for a duplicate, which ends
    // the call.
    private fun reportTaskUpdateImpression() {
        val id = taskId ?: return
        val msg = title ?: return
        if (!navigationView.sidebarBody.drawerTaskEntryActive.isShown) return
        if (!isDrawerOpen) return
        if (!reportedImpressions.add(id)) return
        UBATrackerUtils.sidebarTaskUpdateImpression(msg, id)
    }

    // Hides the keyboard before opening. With sub-chat enabled, an external controller receives
    // the current chat id; otherwise the view model reloads sessions with true and selects the
    // current chat.
    private fun prepareForOpen() {
        KeyboardUtils.hideSoftInput(activity)
        activity.currentFocus?.clearFocus()

        if (DianDianConfigs.isSubChatEnabled()) {
            val controller = sessionController
            if (controller != null) {
                controller.handleSessionChange(currentChatIdProvider())
            } else {
                sessionViewModel.refreshSessions(true)
                sessionViewModel.selectChat(currentChatIdProvider())
            }
        }

        if (ABTestConfig.isTaskEnabled) {
            sessionViewModel.requestSidebarNotice()
        }
    }

    /**
     * Activity 重建后侧栏仍处于打开状态时，补回推出效果。
     */
    fun restoreBlurIfDrawerOpen() {
        if (!isDrawerOpen) return
        XHSLog.infoAppLog(TAG, "restoreBlurIfDrawerOpen: drawer is open after recreate, isPushModeEnabled=$pushModeEnabled")

        if (pushModeEnabled) {
            // 等布局完成后再应用推出偏移
            pushContentHost?.shadowLayout?.post {
                applyPushOffset(1f)
            }
            pushContentHost?.scrimOverlay?.visibility = View.INVISIBLE
            pushContentHost?.scrimOverlay?.alpha = 0f
        }
        notifyPushContentState(true)
    }

    companion object {
        private const val TAG = "dian-MainDrawerManager"

        /**
         * At full open the content scale is 1 minus this value, about 0.95.
         */
        private const val DRAG_OFFSET = 0.050000012f
    }
}
