/*
 * Shows a list of chat images full screen in a swipeable pager, with drag-to-dismiss and
 * shared-element enter and exit transitions. The bottom bar adapts to the preview scene, and its
 * actions lead to saving, sharing, liking or unliking, deleting, editing or making the same
 * template. initData reads every intent extra first, because the transition setup and initView
 * both depend on it; initView then builds the bottom bar controller that later updates rely on.
 * Pages are tracked by index in loadStates and by image key in the action maps. Every exit path
 * goes through resultSentCheck, which can cache a return drawable in the companion object and set
 * an activity result for the launching screen.
 */
package com.qualenex.diandian.activity

import android.Manifest
import android.app.AlertDialog
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.ChangeTransform
import android.transition.Transition
import android.transition.TransitionSet
import android.view.View
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager.widget.ViewPager

import com.lorvodex.android.redutils.photoview.PhotoView
import com.google.gson.Gson
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.showIf
import com.qualenex.common.widgets.CommonToast
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.ImagePagerAdapter
import com.qualenex.diandian.databinding.ActivityImagePreviewBinding
import com.qualenex.diandian.dialog.CommonDialog
import com.qualenex.diandian.dialog.LongImageLoadingDialog
import com.qualenex.diandian.event.ChatImageStatusEvent
import com.qualenex.diandian.event.ChatMessagePatchBus
import com.qualenex.diandian.event.ChatMessagePatchEvent
import com.qualenex.diandian.event.GodCameraPictureActionPatch
import com.qualenex.diandian.event.GodCameraPictureDeletedEvent
import com.qualenex.diandian.godcamera.bean.BloggerPick
import com.qualenex.diandian.godcamera.bean.GodCameraImageModel
import com.qualenex.diandian.godcamera.bean.RequestGodCameraPictureActionBean
import com.qualenex.diandian.godcamera.config.GodCameraConfigs
import com.qualenex.diandian.godcamera.event.BloggerTemplatePreviewMakeSameEvent
import com.qualenex.diandian.godcamera.model.BloggerTemplatePreviewParams
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import com.qualenex.diandian.godcamera.viewmodel.GodCameraPictureActionViewModel
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.utils.NoteEntryType
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.view.DragToDismissLayout
import com.qualenex.diandian.view.ImagePreviewBottomBarController
import com.qualenex.diandian.view.ImagePreviewScene
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.lorvodex.push.RouterManager
import com.lorvodex.redview.blurview.ShapeBlurView
import com.lorvodex.utils.rx.CommonBus
import com.lorvodex.xhs.log.XHSLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

/**
 * 图片预览页面 Activity
 *
 */
@RuntimePermissions
open class ImagePreviewActivity : BaseActivity() {

    companion object {
        /**
         * Shared by all instances. cacheReturnDrawable fills it while a custom-return preview
         * finishes, so the launching screen can rebuild the image through takeReturnDrawable after
         * this activity is gone.
         */
        private var cachedConstantState: Drawable.ConstantState? = null

        private val godCameraWatermarkTextLazy = lazy { "" }

        /**
         * 取出缓存的返回动画 drawable，取出后清空缓存
         */
        fun takeReturnDrawable(): Drawable? {
            // newDrawable creates a fresh instance from the cached state, and mutate stops later
            // changes to that instance from reaching other drawables built from the same state.
            // The cache is then cleared, so only the first call after a finish gets a drawable and
            // later calls return null.
            val drawable = cachedConstantState?.newDrawable()?.mutate()
            cachedConstantState = null
            return drawable
        }

        /**
         * Drops the cached state without building a drawable, for callers that will not use the
         * return image.
         */
        fun clearReturnDrawable() {
            cachedConstantState = null
        }

        /**
         * JvmStatic lets Java callers reach this through the class rather than through the
         * Companion instance.
         */
        @JvmStatic
        fun getGodCameraWatermarkText(): String = godCameraWatermarkText()

        private fun godCameraWatermarkText(): String = godCameraWatermarkTextLazy.value

        // 当前不为任何图片添加水印
        fun describeWatermark(imageMessage: ChatImageMessage): String {
            return ""
        }
    }

    /**
     * Inputs for the edit deep link built by buildEditUri. A null or empty chatId makes the link
     * ask for a new chat, and showKeyboard and hideSidebar add their query flags only when true.
     */
    private data class GodCameraEditRouteParams(
        val userImage: GodCameraImageModel,
        val chatId: String? = null,
        val isNewChat: Boolean = false,
        val showKeyboard: Boolean = false,
        val hideSidebar: Boolean = false
    )

    private val logTag = "dian-ImagePreviewActivity"
    /**
     * The Gson instance is created only the first time an edit link serialises a user image.
     */
    private val gsonLazy = lazy { Gson() }

    private lateinit var binding: ActivityImagePreviewBinding
    private lateinit var imageDownloader: ImageDownloader
    private lateinit var bottomBarController: ImagePreviewBottomBarController

    /**
     * Filled from the "image_items" extra. executeDelete removes entries from it after a
     * successful delete, so positions can shift while the activity is open.
     */
    private lateinit var imageItems: MutableList<ChatImageMessage>
    private var isLongImage = false
    /**
     * Holds the shown page. onPageSelected and updatePageIndicator update it, and the exit code
     * reads it to report which image was on screen.
     */
    private var currentIndex = 0
    private var messageId: String? = null
    /**
     * Comes from the intent. When non-null, onCreate sets hasTransition, which installs the
     * shared-element transitions and picks the restore-then-dismiss drag mode.
     */
    private var transitionName: String? = null
    private var hasTransition = false
    /**
     * Makes resultSentCheck run its body once, even though exitPreview calls it and the overridden
     * finish calls it again.
     */
    private var resultSent = false

    /**
     * When true, each page change reports a "swip" image-show event.
     */
    private var reportSwipeTrack = false

    /**
     * Gate for saves started from the bottom bar or the share panel: while true,
     * handleDownloadPending refuses another save. The long-press save path does not set it.
     */
    private var downloadPending = false

    /**
     * URL of the save that set downloadPending. downloadImage compares against it so that only
     * that save clears the gate when it completes.
     */
    private var pendingDownloadUrl: String? = null
    /**
     * Both extras are read once on first use, and a missing extra becomes an empty string.
     */
    private val sessionType: String by lazy { intent.getStringExtra("session_type") ?: "" }

    private val sugType: String by lazy { intent.getStringExtra("params_sug_type") ?: "" }
    private var longImageDialog: LongImageLoadingDialog? = null
    private var bloggerPick: BloggerPick? = null

    /**
     * Page index mapped to whether that page's image loaded, as reported by ChatImageStatusEvent.
     * It decides bottom bar visibility when a page is bound. executeDelete reindexes it when an
     * item is removed.
     */
    private val loadStates = mutableMapOf<Int, Boolean>()

    private var showBottomOperation = true

    private var showSourceLink = true

    /**
     * Stays RICH_TEXT until initData resolves the scene from the intent.
     */
    private var previewScene: ImagePreviewScene = ImagePreviewScene.RICH_TEXT

    /**
     * Both flags make exitPreview finish with no window animation, so the launching screen can run
     * its own return animation from the result extras. customReturnAnim applies only to the god
     * camera generated scene and myCreationCustomReturn only to my creation.
     */
    private var customReturnAnim = false
    private var myCreationCustomReturn = false

    /**
     * Passed along with the make-same event. It falls back to "chat" when the extra is missing or
     * empty.
     */
    private var bloggerTemplateFrom: String = "chat"
    private var previewChatId: String = ""
    /**
     * Message id per page, in the god camera generated scene only. getMessageId falls back to the
     * last id and then to messageId.
     */
    private var godCameraMsgIds: List<String> = emptyList()

    /**
     * Image key mapped to the current action: 0 none, 1 like, 2 unlike. Each key is set
     * optimistically when a like or unlike is submitted and restored if the request fails.
     */
    private val actionByImageKey = mutableMapOf<String, Int>()

    /**
     * Keys with a like or unlike request in flight. A second tap on the same image is ignored
     * until the callback removes the key.
     */
    private val pendingActionKeys = mutableSetOf<String>()

    /**
     * Keys whose hint has been shown, so markImageShownFor shows the hint at most once per image
     * for this activity.
     */
    private val shownImageKeys = mutableSetOf<String>()

    /**
     * Image ids with a delete request in flight. This stops a second confirmation for the same
     * image from sending a duplicate request.
     */
    private val pendingDeleteIds = mutableSetOf<String>()

    private val shareViewModel: ShareViewModel by viewModels()
    private val godCameraViewModel: GodCameraPictureActionViewModel by viewModels()
    private val gson: Gson by gsonLazy

    /**
     * Subscription to image load events. onDestroy disposes it so the callback cannot touch the
     * view after destruction.
     */
    private var imageSubscription: Disposable? = null

    /**
     * Entrance value for tracking: "chat_page" for generated and my creation previews, empty in
     * every other scene.
     */
    private fun getSessionPage(): String = when (previewScene) {
        ImagePreviewScene.GOD_CAMERA_GENERATED,
        ImagePreviewScene.MY_CREATION -> "chat_page"

        else -> ""
    }

    private fun getPictureActionViewModel(): GodCameraPictureActionViewModel = godCameraViewModel

    private fun getTransitionName(): String? = transitionName

    override fun useCustomSystemBars(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityImagePreviewBinding.inflate(layoutInflater)

        // Must run before hasTransition is computed, since transitionName is read from the intent
        // inside initData.
        initData()

        hasTransition = transitionName != null

        // Enter transition, 375 ms. Whether it ends or is cancelled, the current page swaps from
        // the transition image view to its PhotoView, so zooming works after the animation.
        val enterTransitionSet = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(ChangeTransform())
            interpolator = FastOutSlowInInterpolator()
            duration = 375

            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    // no-op
                }

                override fun onTransitionEnd(transition: Transition) {
                    resetCurrentPageTransition()
                }

                override fun onTransitionCancel(transition: Transition) {
                    resetCurrentPageTransition()
                }

                override fun onTransitionPause(transition: Transition) {
                    // no-op
                }

                override fun onTransitionResume(transition: Transition) {
                    // no-op
                }
            })
        }

        // Return transition. 225 ms after it starts, before the 375 ms animation completes, the
        // activity finishes with a short hold animation. The isFinishing check skips that finish
        // if the activity is already finishing.
        val returnTransitionSet = TransitionSet().apply {
            addTransition(ChangeBounds())
            addTransition(ChangeTransform())
            interpolator = FastOutSlowInInterpolator()
            duration = 375

            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    binding.root.postDelayed({
                        if (!isFinishing) {
                            finish()
                            overridePendingTransition(0, R.anim.anim_hold_short)
                        }
                    }, 225L)
                }

                override fun onTransitionEnd(transition: Transition) {

                }

                override fun onTransitionCancel(transition: Transition) {

                }

                override fun onTransitionPause(transition: Transition) {
                    // no-op
                }

                override fun onTransitionResume(transition: Transition) {
                    // no-op
                }
            })
        }

        if (hasTransition) {
            window?.sharedElementEnterTransition = enterTransitionSet
            window?.sharedElementReturnTransition = returnTransitionSet

            // Holds the shared element enter transition until startPostponedEnterTransition is
            // called for this activity.
            postponeEnterTransition()
        }

        setContentView(binding.root)

        applyStatusBarStyle()
        // The navigation bar takes the preview background colour. hideSharePanel restores this
        // colour after the share panel changes it.
        val color = getColor(R.color.image_preview_bg)
        NavigationBarUtil.setNavigationColor(this, color)

        // Created before initView, because the pager adapter receives this downloader.
        imageDownloader = ImageDownloader(this)

        initView()
    }

    /**
     * Light status and navigation bar icons are used outside dark mode and dark ones in dark mode,
     * so the icons stay readable against the preview background.
     */
    private fun applyStatusBarStyle() {
        StatusBarUtils.adjustMaterialTheme(this)
        if (!ThemeManager.isDarkMode(this@ImagePreviewActivity)) {
            StatusBarUtils.setStatusBarLightMode(this@ImagePreviewActivity)
            NavigationBarUtil.setNavigationBarLightMode(this@ImagePreviewActivity)
        } else {
            StatusBarUtils.setStatusBarDarkMode(this@ImagePreviewActivity)
            NavigationBarUtil.setNavigationBarDarkMode(this@ImagePreviewActivity)
        }
    }

    private fun initData() {
        // Missing extras give an empty list, index 0, null ids and the flag defaults shown. No
        // range check is done here, and later lookups use getOrNull.
        imageItems = intent.getParcelableArrayListExtra<ChatImageMessage>("image_items") ?: arrayListOf()
        isLongImage = intent.getBooleanExtra("image_is_long", false)
        currentIndex = intent.getIntExtra("image_index", 0)
        messageId = intent.getStringExtra("message_id")
        transitionName = intent.getStringExtra("transition_name")
        showBottomOperation = intent.getBooleanExtra("show_bottom_operation", true)
        showSourceLink = intent.getBooleanExtra("show_source_link", true)
        reportSwipeTrack = intent.getBooleanExtra("report_swipe_track", false)
        // The scene comes from two extras. It decides which extras below are read and how the
        // bottom bar, edit routing and exit result behave.
        previewScene = ImagePreviewScene.resolveScene(
            currentScene = intent.getStringExtra("param_preview_scene"),
            scene = intent.getStringExtra("param_preview_mode")
        )
        val pickParams = intent.getParcelableExtra<BloggerTemplatePreviewParams>(
            "param_blogger_template_preview_params"
        )
        // Blogger template parameters are used only in the blogger template scene. In any other
        // scene bloggerPick stays null, so the make-same action only logs a warning.
        if (previewScene == ImagePreviewScene.BLOGGER_TEMPLATE) {
            bloggerPick = pickParams?.toBloggerPick()
            bloggerTemplateFrom = intent.getStringExtra("param_blogger_template_from").orEmpty()
                .ifEmpty { "chat" }
        }
        XHSLog.infoAppLog(
            logTag,
            "initData: sceneValue=${intent.getStringExtra("param_preview_scene")}, previewScene=$previewScene, hasBloggerParams=${pickParams != null}, bloggerTemplateId=${bloggerPick?.templateId.orEmpty()}, imageCount=${imageItems.size}"
        )
        if (previewScene == ImagePreviewScene.USER_IMAGE) {
            previewChatId = intent.getStringExtra("param_god_camera_chat_id").orEmpty()
        }
        // Generated images also carry per-page message ids and a custom-return flag. loadActionMap
        // must run after imageItems is set above, because it seeds each page's like state from the
        // items.
        if (previewScene == ImagePreviewScene.GOD_CAMERA_GENERATED) {
            previewChatId = intent.getStringExtra("param_god_camera_chat_id").orEmpty()
            godCameraMsgIds = intent.getStringArrayListExtra("param_god_camera_msg_ids") ?: emptyList()
            customReturnAnim = intent.getBooleanExtra("param_god_camera_custom_return_anim", false)
            loadActionMap()
        }
        if (previewScene == ImagePreviewScene.MY_CREATION) {
            myCreationCustomReturn = intent.getBooleanExtra("param_my_creation_custom_return_anim", false)
        }
    }

    /**
     * Builds the bottom bar controller first. Later calls in this method, such as
     * updateBottomLabel, and the page listeners use it.
     */
    private fun initView() {

        val bottomCallbacks = object : ImagePreviewBottomBarController.Callbacks {
            override fun onSourceClick(position: Int) = onSourceLinkClick(position)
            // Edit opens the god camera editor for the page, and openGodCameraEdit finishes this
            // activity once the route is dispatched.
            override fun onAction(position: Int) {
                GodCameraTracker.trackImageSecondEditClick(
                    messageId = getMessageId(position),
                    imageIndex = position.toString(),
                    sugType = sugType,
                    entranceImagePreview = getSessionPage()
                )
                openGodCameraEdit(position)
            }
            // Make-same posts the blogger template event for whoever listens on CommonBus and then
            // closes the preview. Without a blogger pick nothing is posted and the preview stays
            // open.
            override fun onCopy(position: Int) {
                val pick = bloggerPick
                if (pick == null) {
                    XHSLog.warnAppLog(logTag, "makeSame: missing blogger template, position=$position")
                    return
                }
                XHSLog.infoAppLog(
                    logTag,
                    "makeSame: position=$position, scene=$previewScene, templateId=${pick.templateId}, from=$bloggerTemplateFrom"
                )
                CommonBus.post(
                    BloggerTemplatePreviewMakeSameEvent(
                        pick = pick,
                        from = bloggerTemplateFrom
                    )
                )
                finish()
            }
            // A save is skipped when the position is out of range or another gated save is still
            // running. The save uses the item's effective download URL rather than its display
            // URL.
            override fun onSave(position: Int) {
                val item = imageItems.getOrNull(position) ?: return
                if (!handleDownloadPending(item.effectiveDownloadUrl)) return
                saveImageFor(item.effectiveDownloadUrl, describeWatermark(item))
                UBATrackerUtils.downloadImageClick(
                    sessionType = sessionType,
                    imageId = item.imageId,
                    imageIndex = position.toString(),
                    sugType = sugType,
                    entranceImagePreview = getSessionPage(),
                    saveSource = "review_fullscreen",
                    isAiCreate = previewScene == ImagePreviewScene.GOD_CAMERA_GENERATED ||
                            previewScene == ImagePreviewScene.MY_CREATION,
                    messageId = getMessageId(position),
                    isDotsSend = previewScene != ImagePreviewScene.USER_IMAGE,
                    triggerAction = "button"
                )
            }
            // Like and unlike send actions 1 and 2. submitGodCameraAction turns a repeat tap on
            // the current action into a reset to 0.
            override fun onLike(position: Int) {
                val item = imageItems.getOrNull(position)
                GodCameraTracker.trackLikeFeedbackClick(
                    messageId = getMessageId(position),
                    imageId = item?.imageId.orEmpty(),
                    feedbackType = "like",
                    imageIndex = position.toString(),
                    sugType = sugType
                )
                submitGodCameraAction(position, 1)
            }
            override fun onUnlike(position: Int) {
                val item = imageItems.getOrNull(position)
                GodCameraTracker.trackLikeFeedbackClick(
                    messageId = getMessageId(position),
                    imageId = item?.imageId.orEmpty(),
                    feedbackType = "dislike",
                    imageIndex = position.toString(),
                    sugType = sugType
                )
                submitGodCameraAction(position, 2)
            }
            // Delete is tracked first and then confirmed in a dialog. Only a confirm runs
            // executeDelete.
            override fun onReport(position: Int) {
                UBATrackerUtils.deleteImageClick()
                showDeleteConfirmDialog(position)
            }
            override fun onShare(position: Int) = showSharePanel(position)
        }
        bottomBarController = ImagePreviewBottomBarController(
            binding = binding,
            callbacks = bottomCallbacks
        )

        setupSharePanel()

        // With a shared element, dragging away first restores the image so the return transition
        // can run. Without one, the content flies out.
        val dismissMode =
            if (hasTransition) DragToDismissLayout.DismissMode.RESTORE_THEN_DISMISS
            else DragToDismissLayout.DismissMode.FLY_OUT

        binding.dragToDismissLayout.setContent(
            content = listOf(binding.viewPager),
            restoreContent = binding.dragSnapshotHost,
            background = binding.dragMask,
            bottomLayouts = getBottomLayouts(),
            dismissMode = dismissMode
        )
        // A completed drag dismissal uses the same exit path as back and close.
        binding.dragToDismissLayout.setOnDismissListener {
            exitPreview()
        }

        // Adds the status bar height to the existing top padding so the top bar content sits below
        // the status bar.
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        binding.topBar.setPadding(
            binding.topBar.paddingLeft,
            binding.topBar.paddingTop + statusBarHeight,
            binding.topBar.paddingRight,
            binding.topBar.paddingBottom
        )

        // The transition name goes to the adapter only when a transition is active, and
        // transitionPosition tells it which page carries the shared element.
        binding.viewPager.adapter = ImagePagerAdapter(
            context = this,
            imageItems = imageItems,
            isLongImage = isLongImage,
            transitionName = if (hasTransition) transitionName else null,
            transitionPosition = currentIndex,
            imageDownloader = imageDownloader,
            onOutsideClickListener = {
                exitPreview()
            },
            onSaveListener = { imageUrl, watermark ->
                val pos = binding.viewPager.currentItem
                val item = imageItems.getOrNull(pos)
                val imgId = item?.imageId ?: ""
                UBATrackerUtils.downloadImageClick(
                    sessionType = sessionType,
                    imageId = imgId,
                    imageIndex = pos.toString(),
                    sugType = sugType,
                    entranceImagePreview = getSessionPage(),
                    saveSource = "review_fullscreen",
                    isAiCreate = previewScene == ImagePreviewScene.GOD_CAMERA_GENERATED ||
                            previewScene == ImagePreviewScene.MY_CREATION,
                    messageId = getMessageId(pos),
                    isDotsSend = previewScene != ImagePreviewScene.USER_IMAGE,
                    triggerAction = "long_press"
                )
                saveImageFor(imageUrl, watermark)
            },
            previewScene = previewScene
        )

        // Keeps three pages on each side of the current page alive, so their views stay available
        // to getPageView during nearby swipes.
        binding.viewPager.offscreenPageLimit = 3

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Fades the bottom bar during a swipe with a parabola over the scroll offset t. At t=0
            // and t=1 alpha is 1, at t=0.5 it is 0, and at t=0.25 it is 1 - 4×0.25×0.75 = 0.25.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val t = positionOffset
                val alpha = 1f - 4f * t * (1f - t)
                bottomBarController.setLayoutsAlpha(alpha)
            }

            // Once a page settles, the index is stored, the hint is hidden, the indicator and
            // bottom bar are rebound, the adapter's transition state is ended, the page's
            // PhotoView is shown, and the swipe and exposure events are tracked.
            override fun onPageSelected(position: Int) {
                currentIndex = position
                bottomBarController.hideGodCameraHint()
                updatePageIndicator(position)
                updateBottomLabel(position)

                val adapterRef = binding.viewPager.adapter as? ImagePagerAdapter
                adapterRef?.markTransitionDone()
                bottomBarController.setLayoutsAlpha(1f)
                showPhotoView(position)
                if (reportSwipeTrack) {
                    UBATrackerUtils.preImageShow(getMessageId(position), "swip", sessionType)
                }
                trackExposureFor(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        updatePageIndicator(currentIndex)
        updateBottomLabel(currentIndex)
        // Setting currentItem fires onPageSelected only when the index changes, and that callback
        // tracks exposure. When the pager is already on that page, for example index 0, exposure
        // is tracked here so the first page is still counted exactly once.
        val selectionFires = binding.viewPager.currentItem != currentIndex
        binding.viewPager.currentItem = currentIndex
        if (!selectionFires) trackExposureFor(currentIndex)
        binding.ivClose.setOnClickListener { onBackButtonClick(it) }

        // Load results are stored for every page, but only the current page changes bar
        // visibility. Other pages apply their stored state when updateBottomLabel binds them.
        imageSubscription = CommonBus.observeEvents(ChatImageStatusEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event ->
                    loadStates[event.position] = event.loadSuccess
                    if (event.position == binding.viewPager.currentItem) {
                        bottomBarController.setBottomBarVisible(event.loadSuccess)
                    }
                },
                { error ->
                    XHSLog.errorAppLogWithThrowable(logTag, "observe ChatImageStatusEvent error", error)
                }
            )
    }

    /**
     * Configures the share panel once. Both its own dismiss and a tap on the mask go through
     * hideSharePanel, so the navigation bar colour is restored.
     */
    private fun setupSharePanel() {
        binding.shareBottomView.setOnDismissCallback(
            showDots = true,
            onDismiss = { hideSharePanel() }
        )

        // For generated and my creation images, save-to-local follows an A/B flag and the SD entry
        // is hidden. Other scenes always show save-to-local and allow SD.
        val isGod =
            previewScene == ImagePreviewScene.GOD_CAMERA_GENERATED ||
                previewScene == ImagePreviewScene.MY_CREATION

        binding.shareBottomView.setupPanel(
            showXhsFriend = true,
            showGalleryDisclaimer = false,
            showGodCameraShare = false,
            showSaveLocal = if (isGod) GodCameraConfigs.isAbTestLEnabled else true,
            showImageQrCode = true,
            allowLongImage = true,
            allowSd = !isGod
        )
        binding.shareBottomView.findViewById<ShapeBlurView>(R.id.blur_background)
            ?.setOverlayColor(getColor(R.color.dots_share_panel_shadow))
        binding.shareMask.setOnClickListener { hideSharePanel() }
    }

    /**
     * 返回 false = 当前正在下载，拦截本次操作。
     */
    private fun handleDownloadPending(imageUrl: String?): Boolean {
        // When a save is allowed, the gate and the URL are recorded and the bottom bar shows
        // loading until clearPendingDownload runs.
        if (downloadPending) return false
        downloadPending = true
        pendingDownloadUrl = imageUrl
        bottomBarController.setLoading(true)
        return true
    }

    /**
     * Combines the scene, flags, A/B switch, the image's current action (0 if none is recorded)
     * and whether a request for it is in flight into the state the controller renders.
     */
    private fun buildBottomBarState(position: Int): ImagePreviewBottomBarController.State {
        val imageKey = getImageKey(position)
        return ImagePreviewBottomBarController.State(
            previewScene,
            isLongImage,
            showBottomOperation,
            showSourceLink,
            GodCameraConfigs.isAbTestJEnabled,
            actionByImageKey[imageKey] ?: 0,
            pendingActionKeys.contains(imageKey)
        )
    }

    /**
     * Not every layout contains every bottom bar variant. findViewById returns null for the
     * missing ones, and they are dropped before the list goes to the drag layout.
     */
    private fun getBottomLayouts(): List<View> {
        return listOf(
            binding.root.findViewById<View>(R.id.bottom_layout),
            binding.root.findViewById<View>(R.id.bottom_layout_blogger_template),
            binding.root.findViewById<View>(R.id.bottom_layout_god_camera),
            binding.root.findViewById<View>(R.id.bottom_layout_my_creation)
        ).filterNotNull()
    }

    /**
     * Does nothing when the item has no source. The tracked target prefers the web URL and falls
     * back to the deep link or an empty string, while the navigator receives all of the source's
     * fields.
     */
    private fun onSourceLinkClick(position: Int) {
        val item = imageItems.getOrNull(position) ?: return
        val source = item.source ?: return
        val msgId = getMessageId(position)
        val targetUrl = source.url ?: source.rnDeepLink.orEmpty()

        UBATrackerUtils.responseImageLinkClick(msgId, targetUrl)

        NoteNavigator.openNote(
            context = this,
            rnDeepLink = source.rnDeepLink,
            noteId = source.noteId,
            url = source.url,
            entryType = NoteEntryType.VIEWER
        )
    }

    /**
     * The impression is tracked when the dialog is built, and the confirm click is tracked before
     * the delete starts.
     */
    private fun showDeleteConfirmDialog(position: Int){
        UBATrackerUtils.clickToConfirmImpression()
        CommonDialog(
            context = this,
            title = getString(R.string.my_creation_delete_dialog_title),
            confirmText = getString(R.string.my_creation_delete_dialog_confirm),
            cancelText = getString(R.string.my_creation_delete_dialog_cancel),
            onConfirm = {
                UBATrackerUtils.clickToConfirmClick()
                executeDelete(position)
            }
        ).show()
    }

    /**
     * Deletes one image through the view model. Empty ids and ids already being deleted are
     * ignored, and the pending id is released before any other callback work, even if the activity
     * is finishing.
     */
    private fun executeDelete(position: Int) {
        val item = imageItems.getOrNull(position) ?: return
        val imageId = item.imageId
        if (imageId.isEmpty()) {
            XHSLog.warnAppLog(logTag, "executeDelete: imageId is empty, position=$position")
            return
        }
        if (!pendingDeleteIds.add(imageId)) {
            XHSLog.infoAppLog(logTag, "executeDelete: already pending, imageId=$imageId")
            return
        }
        XHSLog.infoAppLog(logTag, "executeDelete: start, position=$position, imageId=$imageId")
        getPictureActionViewModel().deletePicture(listOf(imageId)) { success ->
            pendingDeleteIds.remove(imageId)
            if (isFinishing || isDestroyed) return@deletePicture
            if (success) {
                XHSLog.infoAppLog(logTag, "executeDelete: success, imageId=$imageId")
                CommonToast.showToast(getString(R.string.my_creation_delete_success))
                // The item is found again by its image id, since earlier deletes may have shifted
                // indexes. Page views are cleared before notifyDataSetChanged so the adapter
                // rebuilds its pages for the shifted list.
                val removedIndex = imageItems.indexOfFirst { it.imageId == imageId }
                if (removedIndex < 0) return@deletePicture
                imageItems.removeAt(removedIndex)
                // Load states after the removed index move down by one, and the removed index is
                // dropped. With removedIndex 1 and states for 0, 1 and 2, the result holds 0 and
                // the old 2 under key 1.
                val shiftedStates = loadStates.mapNotNull { (i, ok) ->
                    when {
                        i < removedIndex -> i to ok
                        i > removedIndex -> (i - 1) to ok
                        else -> null
                    }
                }.toMap()
                loadStates.clear()
                loadStates.putAll(shiftedStates)
                val adapter = binding.viewPager.adapter as? ImagePagerAdapter
                adapter?.clearPageViews()
                adapter?.notifyDataSetChanged()
                // Tells other screens that the image is gone, so they can update their own lists.
                CommonBus.post(GodCameraPictureDeletedEvent(imageId))
                if (imageItems.isEmpty()) {
                    XHSLog.infoAppLog(logTag, "executeDelete: all deleted, finishing")
                    finish()
                } else {
                    // Stays on the same index, clamped to the new last page. Deleting index 2 of 3
                    // leaves 2 items, so the pager moves to index 1.
                    val newPosition = removedIndex.coerceAtMost(imageItems.size - 1)
                    binding.viewPager.currentItem = newPosition
                    updatePageIndicator(newPosition)
                    updateBottomLabel(newPosition)
                }
            } else {
                XHSLog.warnAppLog(logTag, "executeDelete: failed, imageId=$imageId")
                CommonToast.showToast(getString(R.string.my_creation_delete_failed))
            }
        }
    }

    /**
     * Opens the editor for one page. If the image lacks a file id or download URL, or the scene
     * does not allow editing, a toast asks for an upload and the preview stays open. Otherwise the
     * route is dispatched and the preview finishes.
     */
    private fun openGodCameraEdit(position: Int) {
        val item = imageItems.getOrNull(position) ?: return
        XHSLog.infoAppLog(
            logTag,
            "openGodCameraEdit click: scene=$previewScene, position=$position, id=${item.id.orEmpty()}, imageId=${item.imageId}, url=${item.url}, action=${item.action}, msgId=${getMessageId(position)}, previewChatId=$previewChatId, imageChatId=${item.chatId.orEmpty()}"
        )
        val params = buildEditRouteParams(item)
        if (params == null) {
            XHSLog.warnAppLog(
                logTag,
                "openGodCameraEdit: missing image params, scene=$previewScene, position=$position, id=${item.id.orEmpty()}, imageId=${item.imageId}, urlEmpty=${item.url.isEmpty()}, action=${item.action}, msgId=${getMessageId(position)}, previewChatId=$previewChatId, imageChatId=${item.chatId.orEmpty()}"
            )
            CommonToast.showToast(getString(R.string.god_camera_upload_required))
            return
        }
        val uri = buildEditUri(params)
        XHSLog.infoAppLog(
            logTag,
            "openGodCameraEdit: scene=$previewScene, position=$position, chatId=${params.chatId.orEmpty()}, isNewChat=${params.isNewChat}, showKeyboard=${params.showKeyboard}, fileId=${params.userImage.fileId.orEmpty()}"
        )
        RouterManager.dispatchRewritten(uri)
        finish()
    }

    /**
     * Returns null when the image has no usable id or URL, and in the blogger template and rich
     * text scenes. Generated images continue their chat when a chat id exists. User images do so
     * only behind a config switch and otherwise start a new chat. My creation images always start
     * a new chat with the keyboard shown and the sidebar hidden.
     */
    private fun buildEditRouteParams(item: ChatImageMessage): GodCameraEditRouteParams? {
        val userImage = item.toUserImageModel() ?: return null
        return when (previewScene) {
            ImagePreviewScene.GOD_CAMERA_GENERATED -> {
                GodCameraEditRouteParams(
                    userImage = userImage,
                    chatId = previewChatId.takeIf { it.isNotEmpty() },
                    isNewChat = previewChatId.isEmpty()
                )
            }

            ImagePreviewScene.USER_IMAGE -> {
                if (GodCameraConfigs.isUserImageEditKeepChatEnabled) {
                    GodCameraEditRouteParams(
                        userImage = userImage,
                        chatId = previewChatId.takeIf { it.isNotEmpty() },
                        isNewChat = previewChatId.isEmpty()
                    )
                } else {
                    GodCameraEditRouteParams(
                        userImage = userImage,
                        isNewChat = true
                    )
                }
            }

            ImagePreviewScene.MY_CREATION -> {
                GodCameraEditRouteParams(
                    userImage = userImage,
                    isNewChat = true,
                    showKeyboard = true,
                    hideSidebar = true
                )
            }

            ImagePreviewScene.BLOGGER_TEMPLATE,
            ImagePreviewScene.RICH_TEXT -> null
        }
    }

    /**
     * The user image is sent as a JSON query parameter. The link carries chat_id when one is
     * known, and otherwise action=new, never both.
     */
    private fun buildEditUri(params: GodCameraEditRouteParams): String {
        val builder = Uri.Builder()
            .scheme("rebeka")
            .authority("subchat")
            .appendQueryParameter("god_camera_mode", "true")
            .appendQueryParameter(
                "god_camera_image_for_user",
                gson.toJson(params.userImage)
            )
        if (params.showKeyboard) {
            builder.appendQueryParameter("show_keyboard", "true")
        }
        if (params.hideSidebar) {
            builder.appendQueryParameter("hide_sidebar", "true")
        }
        if (!params.chatId.isNullOrEmpty()) {
            builder.appendQueryParameter("chat_id", params.chatId)
        } else {
            builder.appendQueryParameter("action", "new")
        }
        return builder.build().toString()
    }

    /**
     * Edit input needs both a non-empty file id and a non-empty effective download URL. If either
     * is empty the result is null and editing is refused.
     */
    private fun ChatImageMessage.toUserImageModel(): GodCameraImageModel? {
        val fileId = id.orEmpty()
        val url = effectiveDownloadUrl
        if (fileId.isEmpty() || url.isEmpty()) return null
        return GodCameraImageModel(
            fileId = fileId,
            signedUrl = url
        )
    }

    /**
     * Rebuilds the like state for every current item, keyed the same way getImageKey keys later
     * lookups.
     */
    private fun loadActionMap() {
        actionByImageKey.clear()
        imageItems.forEachIndexed { index, item ->
            actionByImageKey[getImageKey(index)] = normalizeAction(item.action)
        }
    }

    /**
     * The indicator is 1-based and is hidden for a single image. Page 0 of 3 reads "1/3".
     */
    private fun updatePageIndicator(position: Int) {
        currentIndex = position
        binding.tvPageIndicator.showIf(imageItems.size > 1)
        binding.tvPageIndicator.text = "${position + 1}/${imageItems.size}"
    }

    /**
     * Rebinds the bottom bar for a page. A recorded load result is applied on top; with no result
     * yet, the bar's visibility is left as it was.
     */
    private fun updateBottomLabel(index: Int) {
        val item = imageItems.getOrNull(index) ?: return
        XHSLog.infoAppLog(
            logTag,
            "updateBottomLabel: position=$index, scene=$previewScene, isShowBottomOperation=$showBottomOperation, hasBloggerPick=${bloggerPick != null}"
        )
        bottomBarController.bind(
            position = index,
            image = item,
            state = buildBottomBarState(index)
        )
        loadStates[index]?.let { bottomBarController.setBottomBarVisible(it) }
    }

    // 1 = like，2 = unlike，其余视为 none
    private fun normalizeAction(action: Int): Int = when (action) {
        // Any value other than 1 or 2, including negatives, is stored as 0.
        1, 2 -> action
        else -> 0
    }

    /**
     * Toggles like or unlike for one image. Tapping the action that is already set sends 0: a
     * previous 1 with a tap of 1 targets 0, while a previous 1 with a tap of 2 targets 2. When the
     * chat id, message id or image id is missing nothing changes. Otherwise the new state is shown
     * before the request and rolled back if it fails.
     */
    private fun submitGodCameraAction(clickPosition: Int, clickedAction: Int) {
        val item = imageItems.getOrNull(clickPosition) ?: return
        val imageKey = getImageKey(clickPosition)
        if (pendingActionKeys.contains(imageKey)) {
            XHSLog.infoAppLog(
                logTag,
                "submitGodCameraAction ignored: pending, position=$clickPosition, imageKey=$imageKey, clickedAction=${describeAction(clickedAction)}"
            )
            return
        }
        val preAction = actionByImageKey[imageKey] ?: 0
        val targetAction = if (preAction == clickedAction) 0 else clickedAction
        // Falls back to the item's id when imageId is empty, the same fallback order getImageKey
        // uses.
        val imageId = item.imageId.orEmpty().ifEmpty { item.id.orEmpty() }
        val msgId = getMessageId(clickPosition)
        XHSLog.infoAppLog(
            logTag,
            "submitGodCameraAction click: position=$clickPosition, imageKey=$imageKey, chatId=$previewChatId, msgId=$msgId, imageId=$imageId, preAction=${describeAction(preAction)}, clickedAction=${describeAction(clickedAction)}, targetAction=${describeAction(targetAction)}"
        )
        if (previewChatId.isEmpty() || msgId.isEmpty() || imageId.isEmpty()) {
            XHSLog.warnAppLog(
                logTag,
                "submitGodCameraAction missing params: chatId=$previewChatId, msgId=$msgId, imageId=$imageId"
            )
            return
        }
        pendingActionKeys.add(imageKey)
        actionByImageKey[imageKey] = targetAction
        updateBottomLabel(clickPosition)
        XHSLog.infoAppLog(
            logTag,
            "submitGodCameraAction optimistic update: position=$clickPosition, imageKey=$imageKey, targetAction=${describeAction(targetAction)}"
        )
        val body = RequestGodCameraPictureActionBean(
            chatId = previewChatId,
            msgId = msgId,
            imageId = imageId,
            preAction = preAction,
            targetAction = targetAction
        )
        // When the request succeeds, the patch is published even if the activity is finishing, so
        // the chat list still learns the new action. Rollback, the hint and the bar refresh happen
        // only while the activity is alive.
        getPictureActionViewModel().submitPictureAction(body) { success ->
            pendingActionKeys.remove(imageKey)
            if (success) {
                publishPictureActionFor(msgId, imageId, targetAction)
                XHSLog.infoAppLog(
                    logTag,
                    "submitGodCameraAction success: position=$clickPosition, imageKey=$imageKey, preAction=${describeAction(preAction)}, targetAction=${describeAction(targetAction)}"
                )
            }
            if (isFinishing || isDestroyed) return@submitPictureAction
            if (success) {
                // The hint appears only when an image goes from no action to like or unlike, and
                // at most once per image.
                if (preAction == 0 &&
                    targetAction != 0) {
                    markImageShownFor(imageKey)
                }
            } else {
                actionByImageKey[imageKey] = preAction
                XHSLog.warnAppLog(
                    logTag,
                    "submitGodCameraAction rollback: position=$clickPosition, imageKey=$imageKey, restoreAction=${describeAction(preAction)}, failedTargetAction=${describeAction(targetAction)}"
                )
            }
            // Refreshes the bar only if the user is still on the same image, because they may have
            // swiped away while the request ran.
            val currentKey = getImageKey(currentIndex)
            if (currentKey == imageKey) {
                updateBottomLabel(currentIndex)
            }
        }
    }

    /**
     * A position past the end of the id list uses the last id. With ids [a, b], position 3 gives
     * b. With no ids it uses the intent's message id, or an empty string.
     */
    private fun getMessageId(position: Int): String =
        godCameraMsgIds.getOrNull(position)
            ?: godCameraMsgIds.lastOrNull()
            ?: messageId.orEmpty()

    /**
     * Generated images report the current page's URL as the transition name, so the launching
     * screen can match the image now shown. Other scenes, and pages without a URL, keep the
     * original name.
     */
    private fun getCurrentTransitionName(): String? {
        if (previewScene != ImagePreviewScene.GOD_CAMERA_GENERATED) return transitionName
        val item = imageItems.getOrNull(binding.viewPager.currentItem)
        return item?.url?.takeIf { it.isNotEmpty() } ?: transitionName
    }

    /**
     * The name prefers the image id, then the item id. Without either it uses the index and the
     * URL's hash, and it returns null when the URL is also empty.
     */
    private fun buildMyCreationTransitionName(item: ChatImageMessage?, index: Int): String? {
        if (item == null) return null
        val imageId = item.imageId.orEmpty().ifEmpty { item.id.orEmpty() }
        if (imageId.isNotEmpty()) {
            return "my_creation_$imageId"
        }
        val urlSuffix = (item.url ?: "").takeIf { it.isNotEmpty() }
        return urlSuffix?.let { "my_creation_${index}_${it.hashCode()}" }
    }

    /**
     * Key for the action maps: image id, then item id, then a position-based "index_n" fallback.
     */
    private fun getImageKey(position: Int): String {
        val item = imageItems.getOrNull(position)
        return item?.imageId?.takeIf { it.isNotEmpty() }
            ?: item?.id?.takeIf { it.isNotEmpty() }
            ?: "index_$position"
    }

    /**
     * Text form of an action for log messages only.
     */
    private fun describeAction(action: Int): String {
        return when (action) {
            1 -> "like(1)"
            2 -> "unlike(2)"
            else -> "none(0)"
        }
    }

    /**
     * Sends the new action as a patch for this chat and message, so the matching message can
     * update its image state.
     */
    private fun publishPictureActionFor(
        messageId: String,
        imageId: String,
        targetAction: Int
    ) {
        ChatMessagePatchBus.postPatchEvent(
            ChatMessagePatchEvent(
                chatId = previewChatId,
                msgId = messageId,
                patch = GodCameraPictureActionPatch(
                    imageId = imageId,
                    action = targetAction
                )
            )
        )
    }

    /**
     * Exposure is tracked only for generated images, and only for a position inside the list.
     */
    private fun trackExposureFor(position: Int) {
        if (previewScene != ImagePreviewScene.GOD_CAMERA_GENERATED) return
        val item = imageItems.getOrNull(position) ?: return
        GodCameraTracker.trackLargeImageExposure(
            messageId = getMessageId(position),
            imageId = item.imageId,
            imageIndex = position.toString(),
            sugType = sugType
        )
    }

    /**
     * Set.add returns false for a repeat, which keeps the hint to one showing per image key.
     */
    private fun markImageShownFor(imageKey: String) {
        if (!shownImageKeys.add(imageKey)) return
        bottomBarController.showGodCameraHint()
    }

    /**
     * Below API 29 the save goes through the PermissionsDispatcher-generated permission check.
     * From API 29 it downloads directly without requesting the storage permissions.
     */
    fun saveImageFor(imageUrl: String, watermark: String) {
        if (Build.VERSION.SDK_INT < 29) {
            downloadImageWithPermissionCheck(imageUrl, watermark)
        } else {
            downloadImage(imageUrl, watermark)
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
    fun downloadImage(imageUrl: String, watermark: String) {
        // The file name is the URL's last path segment, or a fixed default when the URL has none.
        val filename = Uri.parse(imageUrl).lastPathSegment ?: "downloaded_image.jpg"
        XHSLog.infoAppLog(logTag, "downloadImage: $imageUrl   $filename")
        // Captured before the download starts, so only the save that set the gate clears it when
        // done, and an ungated long-press save cannot clear another save's loading state.
        val isCurrentDownload = downloadPending && pendingDownloadUrl == imageUrl
        imageDownloader.downloadAndSaveImage(
            imageUrl, filename, watermark = watermark, onDone = {
                if (isCurrentDownload) clearPendingDownload()
            }
        )
    }

    /**
     * Safe to call repeatedly, and the check makes it a no-op when no gated save is pending. The
     * controller check covers calls made before initView has built it.
     */
    private fun clearPendingDownload() {
        if (!downloadPending) return
        downloadPending = false
        pendingDownloadUrl = null
        if (::bottomBarController.isInitialized) {
            bottomBarController.setLoading(false)
        }
    }

    /**
     * OK continues the permission request. Cancel clears the pending save first, so the bottom bar
     * leaves its loading state.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
    fun onShowRationale(request: PermissionRequest) {
        AlertDialog.Builder(this)
            .setTitle("Permission Needed")
            .setMessage("This permission is needed to download images to your device.")
            .setPositiveButton("OK") { _, _ -> request.proceed() }
            .setNegativeButton("Cancel") { dialog, _ ->
                clearPendingDownload()
                dialog.dismiss()
                request.cancel()
            }
            .create()
            .show()
    }

    /**
     * A denied permission ends the pending save and shows the retry toast.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
    fun onPermissionDenied() {
        XHSLog.infoAppLog(logTag, "onPermissionDenied: ")
        clearPendingDownload()
        CommonToast.showToast(getString(R.string.image_download_failed_retry))
    }

    /**
     * Each call replaces the panel's click listener with one bound to this position, so panel
     * actions always act on the image the panel was opened for. Sharing uses the display URL, and
     * saving uses the effective download URL.
     */
    fun showSharePanel(item: Int) {
        val imageItem = imageItems.getOrNull(item) ?: return
        val isGodCamera = previewScene == ImagePreviewScene.GOD_CAMERA_GENERATED
        UBATrackerUtils.sharePanelExpose(
            triggerAction = "share_btn",
            pageSource = "image_page",
            imageId = if (isGodCamera) imageItem.imageId else "",
            messageId = getMessageId(item),
            isGodCameraMsg = isGodCamera,
            sessionType = sessionType
        )
        val imageUrl = imageItem.url
        val originalUrl = imageItem.effectiveDownloadUrl

        // BIZ: 分享 item 处理
        binding.shareBottomView.setOnShareClickListener { panelType, data, _ ->
            when (panelType) {
                PanelType.SavePhoto -> {
                    // When a save is already running, or a required data object is null, the
                    // listener returns early, so the panel stays open instead of reaching
                    // hideSharePanel.
                    if (!handleDownloadPending(originalUrl)) return@setOnShareClickListener
                    saveImageFor(originalUrl, describeWatermark(imageItem))
                    UBATrackerUtils.downloadImageClick(
                        sessionType = sessionType,
                        imageId = imageItem.imageId,
                        imageIndex = item.toString(),
                        sugType = sugType,
                        entranceImagePreview = getSessionPage(),
                        saveSource = "review_fullscreen",
                        isAiCreate = isGodCamera,
                        messageId = getMessageId(item),
                        isDotsSend = previewScene != ImagePreviewScene.USER_IMAGE,
                        triggerAction = "share_panel"
                    )
                }
                PanelType.XhsFriend -> {
                    UBATrackerUtils.sharePanelClickItem(
                        shareData = data,
                        isGodCameraSuit = false,
                        position = item.toString(),
                        sessionType = sessionType,
                        sessionPage = getSessionPage(),
                        isGenerateImage = isGodCamera,
                        messageId = getMessageId(item),
                        imageId = imageItem.imageId
                    )
                    // The share view model resolves the image and the panel data into share
                    // content; both friend sharing and the external channels go through it.
                    shareViewModel.getShareData(imageUrl, data ?: return@setOnShareClickListener)
                }
                PanelType.Wechat, PanelType.Timeline, PanelType.Qq, PanelType.QZone -> {
                    UBATrackerUtils.sharePanelClickItem(
                        shareData = data,
                        isGodCameraSuit = false,
                        position = item.toString(),
                        sessionType = sessionType,
                        sessionPage = getSessionPage(),
                        isGenerateImage = isGodCamera,
                        messageId = getMessageId(item),
                        imageId = imageItem.imageId
                    )
                    shareViewModel.getShareData(imageUrl, data ?: return@setOnShareClickListener)
                }
                PanelType.SD -> {
                    UBATrackerUtils.sharePanelClickItem(
                        shareData = data,
                        isGodCameraSuit = false,
                        position = item.toString(),
                        sessionType = sessionType,
                        sessionPage = getSessionPage(),
                        isGenerateImage = isGodCamera,
                        messageId = getMessageId(item),
                        imageId = imageItem.imageId
                    )
                    CommonToast.showToast("暂未开启,敬请期待")
                }
                PanelType.SendToGodCamera -> {
                    CommonToast.showToast("暂未开启,敬请期待")
                }
                PanelType.WatermarkShare1,
                PanelType.WatermarkShare2,
                PanelType.WatermarkShare3,
                PanelType.WatermarkShare4,
                PanelType.WatermarkShareCommon -> {
                    UBATrackerUtils.sharePanelClickItem(
                        shareData = data,
                        isGodCameraSuit = false,
                        position = item.toString(),
                        sessionType = sessionType,
                        sessionPage = getSessionPage(),
                        isGenerateImage = isGodCamera,
                        messageId = getMessageId(item),
                        imageId = imageItem.imageId
                    )
                    // The common watermark entry is sent as the first watermark style by rewriting
                    // the data's panel type in place before the request.
                    shareViewModel.getShareData(
                        imageUrl,
                        if (panelType == PanelType.WatermarkShareCommon) {
                            data?.panelType = PanelType.WatermarkShare1
                            data
                        } else {
                            data
                        }
                    )
                }
                // Long image sharing shows a blocking loading dialog before requesting share data.
                // hideLoadingDialog dismisses it.
                PanelType.LongImageShare -> {
                    // BIZ: 长图分享
                    showLoadingDialog()
                    shareViewModel.getShareData(imageUrl, data ?: return@setOnShareClickListener)
                }
            }
            // Every branch that does not return early closes the panel after dispatching its
            // action.
            hideSharePanel()
        }

        // The mask and panel appear together, and the navigation bar switches to the panel shadow
        // colour until hideSharePanel restores it.
        binding.shareMask.visibility = View.VISIBLE
        binding.shareBottomView.visibility = View.VISIBLE
        val color = getColor(R.color.dots_share_panel_shadow)
        NavigationBarUtil.setNavigationColor(this, color)
    }

    private fun hideSharePanel() {
        binding.shareMask.visibility = View.GONE
        binding.shareBottomView.visibility = View.GONE
        val color = getColor(R.color.image_preview_bg)
        NavigationBarUtil.setNavigationColor(this, color)
    }

    /**
     * Reuses one dialog per activity, does nothing once the activity is finishing or destroyed,
     * and logs any failure to show it instead of throwing.
     */
    private fun showLoadingDialog() {
        if (isFinishing || isDestroyed) return
        try {
            if (longImageDialog == null) {
                longImageDialog = LongImageLoadingDialog(this)
            }
            longImageDialog?.show()
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(logTag, "showShareLoading failed", t)
        }
    }

    private fun hideLoadingDialog() {
        try {
            longImageDialog?.dismiss()
        } catch (t: Throwable) {
            XHSLog.errorAppLogWithThrowable(logTag, "hideShareLoading failed", t)
        }
    }

    /**
     * A null path means the save failed and shows the retry toast. Otherwise the saved path is
     * appended to the success message.
     */
    private fun onDownloadFinished(isCurrentDownload: Boolean, path: String?) {
        if (isCurrentDownload) clearPendingDownload()
        val msg = if (path == null) getString(R.string.image_download_failed_retry)
        else getString(R.string.diandian_file_saved) + ": $path"
        CommonToast.showToast(msg)
    }

    /**
     * Logs the current page's transition and photo views for debugging the return animation, only
     * for generated previews using the custom return.
     */
    private fun logReenterState(stage: String) {
        if (previewScene != ImagePreviewScene.GOD_CAMERA_GENERATED) return
        if (!customReturnAnim) return
        val adapter = binding.viewPager.adapter as? ImagePagerAdapter
        val pageView = adapter?.getPageView(binding.viewPager.currentItem)
        val transitionImageView = pageView?.findViewById<ImageView>(R.id.iv_transition)
        val photoView = pageView?.findViewById<ImageView>(R.id.photo_view)
        XHSLog.infoAppLog(
            "dian-GCReenter",
            "preview_$stage currentIndex=${currentIndex}, pagerIndex=${binding.viewPager.currentItem}, msgId=${getMessageId(currentIndex)}, originTransitionName=${transitionName}, currentTransitionName=${getCurrentTransitionName()}, sharedTransitionName=${getTransitionName()}, transitionView=${transitionImageView.describeView()}, photoView=${photoView.describeView()}"
        )
    }

    /**
     * Class name, identity hash and intrinsic size, for log lines only.
     */
    private fun describeDrawable(drawable: Drawable?): String {
        if (drawable == null) return "null"
        return "${drawable::class.java.simpleName}@${System.identityHashCode(drawable)}{size=${drawable.intrinsicWidth}x${drawable.intrinsicHeight}}"
    }

    /**
     * Snapshot of a view's visibility, alpha, transition name, size and drawable, for reenter
     * logs. A null view prints "null".
     */
    private fun ImageView?.describeView(): String {
        if (this == null) return "null"
        val drawable = drawable
        return "view@${System.identityHashCode(this)}{visibility=${visibility}, alpha=${alpha}, transitionName=${transitionName}, size=${width}x${height}, drawable=${drawable?.javaClass?.simpleName}, drawableSize=${drawable?.intrinsicWidth}x${drawable?.intrinsicHeight}}"
    }

    /**
     * Stores the visible image's constant state for takeReturnDrawable. The cache ends up null
     * when the view or its drawable is missing, or when the drawable has no constant state.
     */
    private fun cacheReturnDrawable() {
        val transitionImageView = getTransitionImageView()
        val drawable = transitionImageView?.drawable
        cachedConstantState = drawable?.constantState
        XHSLog.infoAppLog("dian-GCReenter", "preview_cache_return_drawable drawable=${describeDrawable(drawable)}")
    }

    /**
     * Every finish path, including make-same, edit, delete-all and the delayed finish of the
     * return transition, sets the result before the activity closes.
     */
    override fun finish() {
        resultSentCheck()
        super.finish()
    }

    /**
     * Only generated previews with customReturnAnim and my creation previews with
     * myCreationCustomReturn set a result; all other scenes set none. The return rectangle is in
     * screen coordinates and is omitted when no page image view can be found.
     */
    private fun resultSentCheck() {
        if (resultSent) return
        resultSent = true
        if (previewScene == ImagePreviewScene.GOD_CAMERA_GENERATED && customReturnAnim) {
            cacheReturnDrawable()
            val previewRect = getPreviewRect()
            XHSLog.infoAppLog(
                "dian-GCReenter",
                "preview_set_result msgId=${getMessageId(currentIndex)}, index=$currentIndex, transitionName=${getCurrentTransitionName()}, previewRect=${previewRect.describeRect()}"
            )
            val result = android.content.Intent().apply {
                putExtra("message_id", getMessageId(currentIndex))
                putExtra("image_index", currentIndex)
                putExtra("transition_name", getCurrentTransitionName())
                putExtra("param_god_camera_custom_return_anim", customReturnAnim)
                previewRect?.let {
                    putExtra("param_god_camera_return_left", it.left)
                    putExtra("param_god_camera_return_top", it.top)
                    putExtra("param_god_camera_return_right", it.right)
                    putExtra("param_god_camera_return_bottom", it.bottom)
                }
            }
            setResult(android.app.Activity.RESULT_OK, result)
            return
        }
        if (previewScene == ImagePreviewScene.MY_CREATION && myCreationCustomReturn) {
            cacheReturnDrawable()
            val previewRect = getPreviewRect()
            val item = imageItems.getOrNull(currentIndex)
            // If no transition name can be derived for a my creation image, the method returns
            // without a result, even though the return drawable has already been cached.
            val returnTransitionName = buildMyCreationTransitionName(item, currentIndex) ?: transitionName
                ?: return
            XHSLog.infoAppLog(
                logTag,
                "preview_set_result_my_creation index=$currentIndex, transitionName=$returnTransitionName, previewRect=${previewRect.describeRect()}"
            )
            val result = android.content.Intent().apply {
                putExtra("image_index", currentIndex)
                putExtra("transition_name", returnTransitionName)
                putExtra("param_my_creation_return_image_url", item?.url ?: "")
                previewRect?.let {
                    putExtra("param_god_camera_return_left", it.left)
                    putExtra("param_god_camera_return_top", it.top)
                    putExtra("param_god_camera_return_right", it.right)
                    putExtra("param_god_camera_return_bottom", it.bottom)
                }
            }
            setResult(android.app.Activity.RESULT_OK, result)
            return
        }
    }

    /**
     * Converts the chosen view's on-screen position and size into a rectangle. A view at (0, 300)
     * that is 1080 by 810 gives left 0, top 300, right 1080, bottom 1110.
     */
    private fun getPreviewRect(): Rect? {
        val imageView = getTransitionImageView() ?: return null
        val location = IntArray(2)
        imageView.getLocationOnScreen(location)
        return Rect(
            location[0],
            location[1],
            location[0] + imageView.width,
            location[1] + imageView.height
        )
    }

    /**
     * Prefers a visible PhotoView that has a drawable and a laid-out size, then a transition view
     * with a drawable and size, then a visible PhotoView, and finally the transition view. It
     * returns null when the adapter or page view is missing.
     */
    private fun getTransitionImageView(): ImageView? {
        val adapter = binding.viewPager.adapter as? ImagePagerAdapter ?: return null
        val pageView = adapter.getPageView(binding.viewPager.currentItem) ?: return null
        val photoView = pageView.findViewById<ImageView>(R.id.photo_view)
        val transitionImageView = pageView.findViewById<ImageView>(R.id.iv_transition)
        return when {
            photoView?.visibility == View.VISIBLE &&
                photoView.drawable != null &&
                photoView.width > 0 &&
                photoView.height > 0 -> photoView
            transitionImageView?.drawable != null &&
                transitionImageView.width > 0 &&
                transitionImageView.height > 0 -> transitionImageView
            photoView?.visibility == View.VISIBLE -> photoView
            else -> transitionImageView
        }
    }

    private fun Rect?.describeRect(): String {
        if (this == null) return "null"
        return "{left=${left}, top=${top}, right=${right}, bottom=${bottom}, size=${width()}x${height()}}"
    }

    /**
     * 重置当前PageView的过渡效果
     */
    private fun resetCurrentPageTransition() {
        // Runs when the enter transition ends or is cancelled, swapping the current page from its
        // transition view to its PhotoView.
        showPhotoView(binding.viewPager.currentItem)
    }

    /**
     * 显示指定页的 PhotoView，隐藏过渡视图
     */
    private fun showPhotoView(index: Int) {
        // Pages without both views are left unchanged. Clearing the transition view's drawable
        // releases the bitmap the transition was holding.
        val adapter = binding.viewPager.adapter as? ImagePagerAdapter ?: return
        val pageView = adapter.getPageView(index) ?: return
        val iv_transition = pageView.findViewById<View>(R.id.iv_transition)
        val imageView = pageView.findViewById<ImageView>(R.id.iv_transition)
        val photoView = pageView.findViewById<PhotoView>(R.id.photo_view)
        val scrollLayout = pageView.findViewById<View>(R.id.scroll_layout)
        if (imageView == null || photoView == null) return

        photoView.visibility = View.VISIBLE
        iv_transition?.visibility = View.GONE
        imageView.setImageDrawable(null)
        scrollLayout?.visibility = View.VISIBLE
    }

    /**
     * 重置当前PageView到过渡态
     */
    private fun prepareExitTransition() {
        // Reverses showPhotoView for the current page before finishAfterTransition, so the shared
        // element animates a plain ImageView rather than the zoomable PhotoView.
        val adapter = binding.viewPager.adapter as? ImagePagerAdapter ?: return
        val pageView = adapter.getPageView(binding.viewPager.currentItem) ?: return
        val iv_transition = pageView.findViewById<View>(R.id.iv_transition)
        val imageView = pageView.findViewById<ImageView>(R.id.iv_transition)
        val photoView = pageView.findViewById<PhotoView>(R.id.photo_view)
        val scrollLayout = pageView.findViewById<View>(R.id.scroll_layout)
        if (imageView == null || photoView == null) return

        // 1. 原始shared element名称存在时，设置给过渡视图
        // 2. photoView有drawable时，同步给imageView用于过渡动画
        // 3. 两个drawable都为null时禁用shared element
        getTransitionName()?.let {
            iv_transition?.transitionName = it
        }

        val photoDrawable = photoView.drawable
        if (photoDrawable != null) {
            imageView.setImageDrawable(photoDrawable)

        } else if (imageView.drawable == null) {
            iv_transition?.transitionName = null
            XHSLog.warnAppLog(logTag, "Both drawables are null, disabling shared element transition")
        }
        // Clears any leftover scale, rotation and translation on the transition view, so the
        // return transition starts from its laid-out bounds.
        iv_transition?.scaleX = 1f
        iv_transition?.scaleY = 1f
        iv_transition?.rotation = 0f
        iv_transition?.translationX = 0f
        iv_transition?.translationY = 0f
        iv_transition?.visibility = View.VISIBLE
        photoView.visibility = View.GONE
        scrollLayout?.visibility = View.GONE
    }

    /**
     * Back uses the same exit path as close, outside tap and drag dismissal.
     */
    override fun onBackPressed() {
        exitPreview()
    }

    /**
     * A custom return finishes with no animation and leaves the motion to the caller. Without a
     * shared element the preview exits with its own exit animation. Otherwise the current page is
     * switched to its transition view before finishAfterTransition runs the return transition.
     */
    private fun exitPreview() {
        logReenterState("finish_before_switch")
        if (customReturnAnim || myCreationCustomReturn) {
            resultSentCheck()
            finish()
            overridePendingTransition(0, 0)
        } else if (!hasTransition) {
            resultSentCheck()
            finish()
            overridePendingTransition(0, R.anim.anim_preview_exit)
        } else {
            prepareExitTransition()
            logReenterState("finish_after_switch")
            resultSentCheck()
            finishAfterTransition()
        }
    }

    private fun onBackButtonClick(view: View) {
        exitPreview()
    }

    /**
     * Stops the load event subscription, ends any pending save state, releases the bottom bar
     * controller and drag layout, and dismisses the loading dialog before the view goes away.
     */
    override fun onDestroy() {
        imageSubscription?.dispose()
        imageSubscription = null
        clearPendingDownload()
        if (::bottomBarController.isInitialized) {
            bottomBarController.release()
        }
        hideLoadingDialog()
        longImageDialog = null
        binding.dragToDismissLayout.release()
        super.onDestroy()
    }
}
