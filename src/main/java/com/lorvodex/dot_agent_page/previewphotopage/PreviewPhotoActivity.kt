/*
 * Hosts a PreviewPhotoPage, building it from Intent extras written by the two companion factory
 * methods, and turns page results and touch gestures into Activity behaviour. onCreate reads the
 * thumbnail positions and the clicked index before super.onCreate. Only when that position list is
 * non-empty does it play a scale-and-fade entry animation from the thumbnail and install a
 * DragCloseHelper. The mutable fields imagePositions, clickedIndex and exiting are shared by the
 * animations, finish, onBackPressed and the drag listener. finish and onBackPressed are routed
 * through playExitAnimation so the page shrinks back toward a thumbnail before the real finish
 * runs, and selections emitted by the page are returned to the caller as a RESULT_OK Intent.
 */
package com.lorvodex.dot_agent_page.previewphotopage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.lorvodex.com.spi.dots_agent_page.DotsPreviewProductInfo
import android.lorvodex.com.spi.dots_agent_page.ImagePositionInfo
import androidx.viewpager2.widget.ViewPager2
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.IViewPageActivity
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardModel
import com.lorvodex.dot_agent_page.widget.DragCloseHelper
import com.lorvodex.systembar.SystemBarsController
import com.lorvodex.systembar.SystemBarsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 图片预览页 Activity，承载 PreviewPhotoPage，负责生命周期和事件分发
 */
open class PreviewPhotoActivity : IViewPageActivity<PreviewPhotoPage>() {
    // 页面事件监听所用的协程作用域
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Every extra is read with a default, so a missing key never gives null here: string lists
     * fall back to empty, strings to "", selectedAlbumId to -1, and indices and order to 0.
     */
    override fun createPage(): PreviewPhotoPage {
        val isSelectPhoto = intent.getBooleanExtra("isSelectPhoto", false)
        val isShowDownloadIcon = intent.getBooleanExtra("isShowDownloadIcon", false)
        val allPhotoList: List<String> = intent.getStringArrayListExtra("allPhotoList") ?: emptyList()
        val photoList: List<String> = intent.getStringArrayListExtra("photoList") ?: emptyList()
        // createPreviewIntent omits this key when its list is empty, so absence and an empty list
        // arrive here as the same value.
        val fallbackPhotoList: List<String> = intent.getStringArrayListExtra("fallbackPhotoList") ?: emptyList()
        val selectedPathList: List<String> = intent.getStringArrayListExtra("selectedPathList") ?: emptyList()
        val selectedPath: String = intent.getStringExtra("selectedPath") ?: ""
        val selectedAlbumId: Long = intent.getLongExtra("selectedAlbumId", -1L)
        val linkType = intent.getStringExtra("linkType") ?: ""
        // Only linkType travels in the Intent, so the model handed to the page is rebuilt from
        // that one value.
        val linkCardModel = PreviewPhotoLinkCardModel(linkType = linkType)
        val initialIndex = intent.getIntExtra("initialIndex", 0)
        
        // 接收 Dots 相关参数
        val productList = intent.getSerializableExtra("extra_product_list") as? ArrayList<DotsPreviewProductInfo>
        // A missing extra, or one that is not an ArrayList, makes the as? cast yield null, and
        // that null is passed on to the page unchanged.
        val extList = intent.getSerializableExtra("extra_ext_list") as? ArrayList<Triple<String, String, String>>
        val usernameList = intent.getSerializableExtra("extra_username_list") as? ArrayList<String>
        val dotsSessionId = intent.getStringExtra("extra_dots_session_id") ?: ""
        val pageStatus = intent.getStringExtra("extra_page_status") ?: ""
        val sourceContent = intent.getStringExtra("extra_source_content") ?: ""
        val searchResultSource = intent.getStringExtra("extra_search_result_source") ?: ""
        val bubbleMessageId = intent.getStringExtra("extra_bubble_message_id") ?: ""
        val bubbleAnswerMessageId = intent.getStringExtra("extra_bubble_answer_message_id") ?: ""
        val bubbleAnswerMessageOrder = intent.getIntExtra("extra_bubble_answer_message_order", 0)
        val bubbleType = intent.getStringExtra("extra_bubble_type") ?: ""
        // Unlike the three nullable lists above, the map falls back to a new empty HashMap, so the
        // page always receives a map.
        val bubbleImageIdMap = (intent.getSerializableExtra("extra_bubble_image_id_map") as? HashMap<String, String>) ?: HashMap()
        val bubbleNoteId = intent.getStringExtra("extra_bubble_note_id") ?: ""
        val bubbleImageSource = intent.getStringExtra("extra_bubble_image_source") ?: ""

        // Several extras change names on the way in: isShowDownloadIcon becomes isFromSearch,
        // selectedAlbumId becomes timestamp, the answer order becomes bubbleIndex, the ext list
        // becomes noteInfoList and the username list becomes tagList; this activity serves as both
        // context and ViewModelStoreOwner.
        return PreviewPhotoPage(
            isMultiSelect = isSelectPhoto,
            allPhotoList = allPhotoList,
            photoList = photoList,
            fallbackPhotoList = fallbackPhotoList,
            selectedPathList = selectedPathList,
            selectedPath = selectedPath,
            timestamp = selectedAlbumId,
            linkCardModel = linkCardModel,
            currentIndex = initialIndex,
            isFromSearch = isShowDownloadIcon,
            mContext = this,
            _viewModelStoreOwner = this,
            dotsSessionId = dotsSessionId,
            pageStatus = pageStatus,
            sourceContent = sourceContent,
            searchResultSource = searchResultSource,
            bubbleMessageId = bubbleMessageId,
            bubbleAnswerMessageId = bubbleAnswerMessageId,
            bubbleIndex = bubbleAnswerMessageOrder,
            bubbleType = bubbleType,
            bubbleImageIdMap = bubbleImageIdMap,
            bubbleNoteId = bubbleNoteId,
            bubbleImageSource = bubbleImageSource,
            productInfoList = productList,
            noteInfoList = extList,
            tagList = usernameList
        )
    }

    /**
     * 初始化下拉关闭手势助手（根据是否有动画数据决定是否启用）
     */
    private var dragCloseHelper: DragCloseHelper? = null

    /**
     * Needs page.view to exist already. If the view or fl_view_pager_root is missing, it returns
     * without creating a helper, and dispatchTouchEvent then passes every touch straight to super.
     */
    fun initDragCloseHelper() {
        val pageView = page.view ?: return
        val targetView = pageView.findViewById<View>(R.id.fl_view_pager_root) ?: return
        
        // 获取 ViewPager2 用于判断滑动方向
        val vp2 = pageView.findViewById<ViewPager2>(R.id.vp2_photos)

        // Main-thread handler used only for the delayed clear of isSaveInProgress; onDragStart
        // empties its queue so a clear left over from an earlier reset cannot fire during a new
        // drag.
        val handler = Handler(Looper.getMainLooper())

        // skipExitAnimation is true exactly when imagePositions has at least one entry. Because
        // onCreate calls this method only in that case, it is true whenever the helper exists.
        dragCloseHelper = DragCloseHelper(this).apply {
            // 标记是否有动画数据
            skipExitAnimation = imagePositions.isNullOrEmpty().not()
            setViews(null, targetView)
            setDragListener(object : DragCloseHelper.DragCloseListener {
                override fun onDragProgress(progress: Float) {
                    // Fades the whole page by the progress value the helper reports while the
                    // finger moves.
                    pageView.alpha = progress
                }

                override fun onDragExit(exiting: Boolean) {
                     // Only a true value starts the shrink-to-thumbnail animation; false does
                     // nothing here.
                     if (exiting) {
                         playExitAnimation()
                     }
                }

                override fun onResetFinished() {
                    // isSaveInProgress is set in onDragStart and cleared only 1000 ms after a
                    // reset, so it stays true for one second after the image settles back.
                    handler.postDelayed({
                        page.isSaveInProgress = false
                    },1000)
                    // Undoes what onDragStart changed: full opacity, and the bottom container and
                    // top bar visible again.
                    pageView.alpha = 1f
                    // 恢复底部容器可见性
                    val bottomContainer = pageView.findViewById<View>(R.id.ll_bottom_container)
                    bottomContainer?.visibility = View.VISIBLE
                    // 恢复顶部栏可见性
                    pageView.findViewById<View>(R.id.fl_preview_top_bar)?.visibility = View.VISIBLE
                }

                override fun onDragStart() {
                    // The flag is raised before the handler queue is cleared, so a pending delayed
                    // clear from the previous reset cannot lower it during this drag.
                    page.isSaveInProgress = true
                    handler.removeCallbacksAndMessages(null)
                    // 立即隐藏底部容器，避免残影
                    pageView.findViewById<View>(R.id.ll_bottom_container)?.visibility = View.INVISIBLE
                    // 立即隐藏顶部栏，避免遮挡
                    pageView.findViewById<View>(R.id.fl_preview_top_bar)?.visibility = View.INVISIBLE
                }

                override fun isDragEnabled(): Boolean {
                    return false
                }
                
                // 由 ViewPager2 判断当前页是否允许拖拽动作
                override fun canDragDirection(direction: Int): Boolean {
                    // With no pager or no adapter, no direction is allowed. Example with 5 pages:
                    // a positive direction passes only on item 0 and a negative one only on item
                    // 4. With a single page both pass, since 0 == 1 - 1. Direction 0 is always
                    // refused.
                    val viewPager = vp2 ?: return false
                    val adapter = viewPager.adapter ?: return false
                    val pageCount = adapter.itemCount
                    val currentItem = viewPager.currentItem
                    if (direction > 0) {
                        // 手指向下（退出方向）：只有在第一页才允许
                        return currentItem == 0
                    } else if (direction < 0) {
                        // 手指向上：只有在最后一页才允许
                        return currentItem == pageCount - 1
                    }
                    return false
                }
            })
        }
    }

    /**
     * 监听页面发出的事件，并进行相应 UI 处理
     */
    fun observePageEvents() {
        // The collection runs in scope on Dispatchers.Main until onDestroy cancels it, and the
        // first list that arrives ends the activity.
        val photoEventFlow = (page.event as PreviewPhotoEvent).photoListFlow
        photoEventFlow
            .onEach { list: List<String> ->
            // 构造结果并结束自身。
            val data = Intent().apply {
                // The list is copied because putStringArrayListExtra takes an ArrayList; the
                // caller reads it under the key selectedList.
                putStringArrayListExtra("selectedList", ArrayList(list))
            }
            setResult(Activity.RESULT_OK, data)
            // This goes through the finish override, so when thumbnail positions exist the exit
            // animation plays before the activity closes.
            finish()
        }.launchIn(scope)
    }

    /**
     * 播放进入动画
     * 1. 立即设置根布局的起始状态，避免先显示完整界面再播放动画（闪烁）
     * 2. 播放从小变大的展开动画
     */
    fun playEnterAnimation() {
        // Returns silently when there is no view, no position list, or no entry at clickedIndex
        // (e.g. clickedIndex 5 with 3 positions); the page then appears at full size with no
        // animation.
        val rootView = page.view ?: return
        val positions = imagePositions ?: return
        val position = positions.getOrNull(clickedIndex) ?: return

        val screenWidth = resources.displayMetrics.widthPixels.toFloat()
        val screenHeight = resources.displayMetrics.heightPixels.toFloat()
        val screenCenterX = screenWidth / 2
        val screenCenterY = screenHeight / 2

        // 计算位移量
        val dx = position.centerX - screenCenterX
        // Example: on a 1080x2400 screen with the thumbnail centred at (200, 600), dx = 200 - 540
        // = -340 and dy = 600 - 1200 = -600, so the view starts shifted up and left onto the
        // thumbnail.
        val dy = position.centerY - screenCenterY

        // 设置 pivot
        rootView.pivotX = screenCenterX
        // Pivot values are in the view's own coordinates, so they match the screen centre only
        // when the root view covers the screen from its top-left corner.
        rootView.pivotY = screenCenterY

        // 立即设置起始状态，避免第一帧全屏显示
        rootView.scaleX = 0.3f
        // The start state is set before the animator runs, so the first drawn frame is already at
        // 30% scale, offset and transparent rather than full screen.
        rootView.scaleY = 0.3f
        rootView.translationX = dx
        rootView.translationY = dy
        rootView.alpha = 0f


        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(rootView, View.SCALE_X, 0.3f, 1f),
            ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 0.3f, 1f),
            ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, dx, 0f),
            ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, dy, 0f),
            ObjectAnimator.ofFloat(rootView, View.ALPHA, 0f, 1f)
        )
        // 250 ms with deceleration: the motion is fastest at the thumbnail and eases into the
        // full-size position.
        animatorSet.duration = 250
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                enterFinished = true
            }
        })
        animatorSet.start()
    }

    /**
     * 播放退出动画
     * 只执行一次，通过 exiting 标记防止重复
     */
    fun playExitAnimation() {
        // Each early path calls super.finish(), the Activity's own finish, which never goes back
        // through the override and so cannot restart this method.
        val rootView = page.view
        if (rootView == null) {
            super.finish()
            return
        }

        val positions = imagePositions
        if (positions == null) {
            super.finish()
            return
        }

        // 设置退出标记
        exiting = true

        // 获取当前页对应的位置信息，而不是始终用 clickedIndex
        val currentIndex = page.getCurrentIndexFlow().value
        // Uses the page's current index, so the shrink targets the image now on screen. If that
        // index has no position (e.g. index 4 with 3 positions), it falls back to clickedIndex; if
        // neither has one, the activity finishes at once, with exiting left true.
        val currentPosition = positions.getOrNull(currentIndex) ?: positions.getOrNull(clickedIndex)
        if (currentPosition == null) {
            super.finish()
            return
        }

        val screenWidth = resources.displayMetrics.widthPixels.toFloat()
        val screenHeight = resources.displayMetrics.heightPixels.toFloat()
        val screenCenterX = screenWidth / 2
        val screenCenterY = screenHeight / 2

        // Same offset formula as the entry animation, but here the offset is the end value.
        // Example: a target centre at (900, 1800) on a 1080x2400 screen ends at dx = 360 and dy =
        // 600.
        val dx = currentPosition.centerX - screenCenterX
        val dy = currentPosition.centerY - screenCenterY

        rootView.pivotX = screenCenterX
        rootView.pivotY = screenCenterY

        // Runs the entry animation's five properties in reverse: from full size and opaque to 30%
        // scale, transparent and offset onto the thumbnail.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            ObjectAnimator.ofFloat(rootView, View.SCALE_X, 1f, 0.3f),
            ObjectAnimator.ofFloat(rootView, View.SCALE_Y, 1f, 0.3f),
            ObjectAnimator.ofFloat(rootView, View.TRANSLATION_X, 0f, dx),
            ObjectAnimator.ofFloat(rootView, View.TRANSLATION_Y, 0f, dy),
            ObjectAnimator.ofFloat(rootView, View.ALPHA, 1f, 0f)
        )
        animatorSet.duration = 250
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The flag is cleared, then the qualified super call finishes without passing
                // through the override, so the animation is not started again.
                exiting = false
                // 调用真正的 finish 逻辑，避免再次触发动画
                super@PreviewPhotoActivity.finish()
                // Passing zero for both animations turns off the window close transition, so the
                // shrink is not followed by a second, default exit animation.
                @Suppress("DEPRECATION")
                overridePendingTransition(0, 0)
            }
        })
        animatorSet.start()
    }

    /**
     * Activity 级手势拦截
     * 关键：必须在最外层拦截触摸事件，防止手势冲突
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each event goes to the helper first; a true result consumes it, so the pager and the
        // page never see it. Without a helper, every event takes the normal path.
        if (ev != null && dragCloseHelper?.handleTouch(ev) == true) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 拦截 finish 调用
     * 用户主动调用 finish() 时也需要播放退出动画
     */
    override fun finish() {
        // 如果有动画数据且未在退出中，则播放退出动画
        if (!imagePositions.isNullOrEmpty() && !exiting) {
            // A finish call made while the exit animation is running takes the else branch and
            // closes at once, without waiting for the animation.
            playExitAnimation()
        } else {
            super.finish()
        }
    }

    /**
     * Unlike finish, a back press during the exit is ignored rather than closing the activity
     * early.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // 防止重复触发，如果正在执行退出动画则忽略
        if (exiting) return

        // 有动画数据时，始终播放退出动画（无论 enterFinished 状态如何）
        if (!imagePositions.isNullOrEmpty()) {
            // With no position data, the normal back behaviour applies instead.
            playExitAnimation()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * 缩略图位置列表
     */
    private var imagePositions: List<ImagePositionInfo>? = null

    /**
     * 点击的图片索引
     */
    private var clickedIndex: Int = 0

    /**
     * 标记是否已完成进入动画
     */
    private var enterFinished = false

    /**
     * 标记是否正在执行退出动画
     * 用于防止 onBackPressed 和 finish 重复触发动画
     */
    private var exiting = false

    /**
     * The position extras are read before super.onCreate, and the calls that use page and
     * page.view come after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is requested on every SDK level except Build.VERSION_CODES.O (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        initSystemBars()
        // A missing extra, or one that is not an ArrayList, leaves imagePositions null. Null or an
        // empty list turns off the entry animation, the drag helper and the exit animation.
        imagePositions = intent.getSerializableExtra("extra_image_positions") as? ArrayList<ImagePositionInfo>
        clickedIndex = intent.getIntExtra("extra_clicked_index", 0)

        super.onCreate(savedInstanceState)
        observePageEvents()

        // 如果是大图查看模式（有动画数据），播放入场动画并初始化手势
        if (!imagePositions.isNullOrEmpty()) {
            playEnterAnimation()
            initDragCloseHelper()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops the photoListFlow collection, and a cancelled scope cannot
        // launch again.
        scope.cancel()
    }

    /**
     * 初始化系统栏（状态栏/导航栏）管理器
     */
    fun initSystemBars(): SystemBarsController? {
        // Called from onCreate before super.onCreate, so the system bars are configured before the
        // page is built.
        return SystemBarsManager.setupWithVisibleBars(this)
    }

    /**
     * These two builders write the keys that createPage and onCreate read, so a key renamed on one
     * side must be renamed on the other.
     */
    companion object {
        /**
         * 创建图片选择模式的 Intent（相册选择）。
         * @param context 上下文，用于构建 Intent
         * @param allPhotoList 全部可选图片路径
         * @param selectedPathList 已选择的图片路径
         * @param selectedPath 当前选中的图片路径
         * @param selectedAlbumId 当前选择的相册ID
         * @param initialIndex 初始索引
         * @param dotsSessionId Dots会话ID
         * @param pageStatus 页面状态
         * @param sourceContent 来源内容
         * @param searchResultSource 搜索结果来源
         * @return 打开 PreviewAndSelectPhotoActivity 的 Intent
         */
        @JvmStatic
        fun createSelectIntent(
            context: Context,
            allPhotoList: List<String> = emptyList(),
            selectedPathList: List<String>,
            selectedPath: String = "",
            selectedAlbumId: Long = -1L,
            initialIndex: Int = 0,
            dotsSessionId: String = "",
            pageStatus: String = "",
            sourceContent: String = "",
            searchResultSource: String = ""
        ): Intent {
            // Targets PreviewAndSelectPhotoActivity, not this class, and writes only
            // selection-mode keys: no photoList, bubble, Dots list or image-position extras.
            return Intent(context, PreviewAndSelectPhotoActivity::class.java).apply {
                putExtra("isSelectPhoto", true)
                // Both lists are copied into ArrayList because putStringArrayListExtra requires
                // one.
                putStringArrayListExtra("allPhotoList", ArrayList(allPhotoList))
                putStringArrayListExtra("selectedPathList", ArrayList(selectedPathList))
                putExtra("selectedPath", selectedPath)
                putExtra("selectedAlbumId", selectedAlbumId)
                putExtra("initialIndex", initialIndex)
                putExtra("extra_dots_session_id", dotsSessionId)
                putExtra("extra_page_status", pageStatus)
                putExtra("extra_source_content", sourceContent)
                putExtra("extra_search_result_source", searchResultSource)
            }
        }

        /**
         * 创建图片预览模式的 Intent（支持缩略图展开动画）。
         * @param context 上下文，用于构建 Intent
         * @param photoList 主图片列表
         * @param fallbackPhotoList 降级图片列表（可选）
         * @param linkCardModel 链接卡片信息模型
         * @param initialIndex 初始显示的图片索引
         * @param dotsSessionId Dots会话ID
         * @param pageStatus 页面状态
         * @param sourceContent 来源内容
         * @param searchResultSource 搜索结果来源
         * @param dotsProductList 产品信息列表
         * @param dotsExtList 扩展信息列表
         * @param dotsUsernameList 用户名列表
         * @param imagePositions 缩略图位置列表（用于展开动画）
         * @param clickedIndex 点击的图片索引
         * @return 打开 PreviewPhotoActivity 的 Intent
         */
        @JvmStatic
        fun createPreviewIntent(
            context: Context,
            photoList: List<String>,
            fallbackPhotoList: List<String> = emptyList(),
            linkCardModel: PreviewPhotoLinkCardModel = PreviewPhotoLinkCardModel(),
            initialIndex: Int = 0,
            isShowDownloadIcon: Boolean,
            dotsSessionId: String = "",
            pageStatus: String = "",
            sourceContent: String = "",
            searchResultSource: String = "",
            bubbleMessageId: String = "",
            bubbleAnswerMessageId: String = "",
            bubbleAnswerMessageOrder: Int = 0,
            bubbleType: String = "",
            bubbleImageIdMap: HashMap<String, String> = HashMap(),
            bubbleNoteId: String = "",
            bubbleImageSource: String = "",
            dotsProductList: List<DotsPreviewProductInfo>? = null,
            dotsExtList: List<Triple<String, String, String>>? = null,
            dotsUsernameList: List<String>? = null,
            imagePositions: List<ImagePositionInfo>? = null,
            clickedIndex: Int = 0
        ): Intent {
            // isShowDownloadIcon has no default, so every caller must pass it; createPage hands it
            // to the page as isFromSearch.
            return Intent(context, PreviewPhotoActivity::class.java).apply {
                putExtra("isSelectPhoto", false)
                putExtra("isShowDownloadIcon", isShowDownloadIcon)
                putStringArrayListExtra("photoList", ArrayList(photoList))
                // Left out when empty; createPage reads a missing key as an empty list, so the
                // result is the same.
                if (fallbackPhotoList.isNotEmpty()) {
                    putStringArrayListExtra("fallbackPhotoList", ArrayList(fallbackPhotoList))
                }
                // Only linkType is written from linkCardModel; no other property of the model
                // reaches the activity.
                putExtra("linkType", linkCardModel.linkType)
                putExtra("initialIndex", initialIndex)
                putExtra("extra_dots_session_id", dotsSessionId)
                putExtra("extra_page_status", pageStatus)
                putExtra("extra_source_content", sourceContent)
                putExtra("extra_search_result_source", searchResultSource)
                putExtra("extra_bubble_message_id", bubbleMessageId)
                putExtra("extra_bubble_answer_message_id", bubbleAnswerMessageId)
                putExtra("extra_bubble_answer_message_order", bubbleAnswerMessageOrder)
                putExtra("extra_bubble_type", bubbleType)
                // The HashMap is passed as a Serializable extra and is read back with an as?
                // HashMap cast in createPage.
                putExtra("extra_bubble_image_id_map", bubbleImageIdMap)
                putExtra("extra_bubble_note_id", bubbleNoteId)
                putExtra("extra_bubble_image_source", bubbleImageSource)
                // Null lists are left out and arrive as null in createPage. Non-null ones are
                // copied into ArrayList so they pass that method's as? ArrayList casts.
                dotsProductList?.let {
                    putExtra("extra_product_list", ArrayList(it))
                }
                dotsExtList?.let {
                    putExtra("extra_ext_list", ArrayList(it))
                }
                dotsUsernameList?.let {
                    putExtra("extra_username_list", ArrayList(it))
                }
                // Left out when null. An empty list is still written, but onCreate treats it the
                // same as a missing one.
                imagePositions?.let {
                    putExtra("extra_image_positions", ArrayList(it))
                }
                // Always written, defaulting to 0. The entry animation uses it, and the exit
                // animation falls back to it when the current index has no position.
                putExtra("extra_clicked_index", clickedIndex)
            }
        }
    }
}
