/*
 * Builds the photo preview screen from its constructor arguments and drives four child elements
 * (top bar, pager, select bottom bar, view bottom bar) from one page state plus the view model's
 * current index. onCreate registers tracking objects in diScope and passes tracking fields to the
 * view model before super.onCreate; setupChildren then maps the page state into each child's
 * model. onViewCreated attaches the child views and only then subscribes to child events. Those
 * events turn pages, close the activity, offer saving for search results, update the selection,
 * scroll the pager and open note or product links. isMultiSelect decides which bottom bar is
 * visible and which events are observed.
 */
package com.lorvodex.dot_agent_page.previewphotopage

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.lorvodex.com.spi.dots_agent_page.DotsPreviewProductInfo
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelStoreOwner
import com.lorvodex.base.terpsi.TerpsiConfig
import com.lorvodex.base.terpsi.TerpsiLogger
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.mapData
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.base.terpsi.tracker.initElementTrackerList
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.PreviewPhotoSelectBottomElement
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoselectbottom.PreviewPhotoSelectBottomModel
import com.lorvodex.dot_agent_page.previewphotopage.previewphototopbar.PreviewPhotoTopBarElement
import com.lorvodex.dot_agent_page.previewphotopage.previewphototopbar.PreviewPhotoTopBarModel
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.PreviewPhotoViewBottomElement
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.PreviewPhotoViewBottomModel
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard.PreviewPhotoLinkCardModel
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager.PreviewPhotoViewPagerElement
import com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewpager.PreviewPhotoViewPagerModel
import com.lorvodex.dots.track.DotsBubbleType
import com.lorvodex.dots.track.DotsPageStatus
import com.lorvodex.dots.track.DotsTrackHelper
import com.lorvodex.dots.track.IDotsTrackHelper
import com.lorvodex.push.RouterManager
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Transforms only the payload of a Success and passes every other state through unchanged, with
 * Error keeping its throwable, so the child mappers in setupChildren only handle the loaded case.
 */
fun <T, R> DataState<T>.map(transform: (T) -> R): DataState<R> {
    return when (this) {
        is DataState.Success -> DataState.Success(transform(value)) // 将 Success 的数据转换为新类型
        is DataState.NotStarted -> DataState.NotStarted
        is DataState.Loading -> DataState.Loading
        is DataState.Error -> DataState.Error(throwable)
    }
}

/**
 * productInfoList, noteInfoList and tagList are read by the pager's current index with getOrNull,
 * so a list that is shorter than the photo list yields null for the later photos.
 */
class PreviewPhotoPage(
    private val isMultiSelect: Boolean,
    private val allPhotoList: List<String>,
    private val photoList: List<String>,
    private val fallbackPhotoList: List<String>,
    private val selectedPathList: List<String>,
    private val selectedPath: String,
    private val timestamp: Long,
    private val linkCardModel: PreviewPhotoLinkCardModel,
    private val currentIndex: Int,
    private val isFromSearch: Boolean,
    private val _viewModelStoreOwner: ViewModelStoreOwner,
    private val mContext: Context,
    private val dotsSessionId: String,
    private val pageStatus: String,
    private val sourceContent: String,
    private val searchResultSource: String,
    private val bubbleMessageId: String,
    private val bubbleAnswerMessageId: String,
    private val bubbleIndex: Int,
    private val bubbleType: String,
    private val bubbleImageIdMap: HashMap<String, String>,
    private val bubbleNoteId: String,
    private val bubbleImageSource: String,
    private val productInfoList: List<DotsPreviewProductInfo>?,
    private val noteInfoList: List<Triple<String, String, String>>?,
    private val tagList: List<String>?
) : IViewPage<PreviewPhotoModel, PreviewPhotoEvent, PreviewPhotoViewModel>() {

    /**
     * Set in registerDiScopeObjects during onCreate; onViewCreated reaches it with a safe call.
     */
    private var dotsTrackHelper: IDotsTrackHelper? = null

    /** 图片保存中 */
    var isSaveInProgress = false

    /**
     * The children are created together with the page, so setupChildren, onViewCreated and
     * observeChildEvents all work on the same instances.
     */
    private val topBarElement = PreviewPhotoTopBarElement()
    private val viewPagerElement = PreviewPhotoViewPagerElement()
    private val selectBottomElement = PreviewPhotoSelectBottomElement()
    private val viewBottomElement = PreviewPhotoViewBottomElement()

    /**
     * Resolved from the bubbleType string in registerDiScopeObjects and reused by onViewCreated
     * for bubble tracking.
     */
    private var dotsBubbleType: DotsBubbleType = DotsBubbleType.SHORT

    fun registerDiScopeObjects() {
        // A status string that matches no DotsPageStatus value falls back to FULL instead of
        // failing.
        val pageStatusEnum = DotsPageStatus.values().find { it.value == pageStatus } ?: DotsPageStatus.FULL
        // Likewise, a bubble type string that matches no value falls back to SHORT.
        dotsBubbleType = DotsBubbleType.values().find { it.value == bubbleType } ?: DotsBubbleType.SHORT
        val trackHelper = DotsTrackHelper(
            pageStatus = pageStatusEnum,
            searchResultSource = searchResultSource,
            dotsSessionId = dotsSessionId,
            extraId = sourceContent
        )
        // Kept in a field as well as being registered, so the page can track the bubble type
        // directly without a diScope lookup.
        dotsTrackHelper = trackHelper
        // 注册打点 Helper
        val helperName = IDotsTrackHelper::class.java.name
        // In debug builds, throws when the type has no qualified name, as with anonymous or local
        // classes, because the Java class name serves as the registration key.
        if (TerpsiConfig.isDebug() && IDotsTrackHelper::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("类型注入时，禁止使用匿名内部类")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "类型注入时，禁止使用匿名内部类")
        }
        // Registered under the interface's name, so a lookup by IDotsTrackHelper yields this
        // DotsTrackHelper.
        diScope.register(helperName, trackHelper, false)
        // 注册图片气泡埋点参数
        val bubbleParams = DotsImageBubbleParams(
            messageId = bubbleMessageId,
            answerMessageId = bubbleAnswerMessageId,
            answerMessageOrder = bubbleIndex,
            bubbleType = dotsBubbleType,
            imageIdMap = bubbleImageIdMap,
            noteId = bubbleNoteId,
            imageSource = bubbleImageSource
        )
        // The bubble parameters take bubbleIndex as answerMessageOrder and use the enum resolved
        // above instead of the raw bubbleType string.
        val paramsName = DotsImageBubbleParams::class.java.name
        if (TerpsiConfig.isDebug() && DotsImageBubbleParams::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("类型注入时，禁止使用匿名内部类")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "类型注入时，禁止使用匿名内部类")
        }
        diScope.register(paramsName, bubbleParams, false)
        // 注册图片气泡曝光/点击去重
        val deduper = DotsImageTrackDeduper()
        // A new deduper is registered for each page, so exposure and click marks start empty on
        // every page.
        val deduperName = DotsImageTrackDeduper::class.java.name
        if (TerpsiConfig.isDebug() && DotsImageTrackDeduper::class.qualifiedName == null) {
            if (TerpsiConfig.isDebug()) {
                throw IllegalStateException("类型注入时，禁止使用匿名内部类")
            }
            TerpsiLogger.error("Terpsi", "errorIfDebug " + "类型注入时，禁止使用匿名内部类")
        }
        diScope.register(deduperName, deduper, false)
    }

    /**
     * Runs last in onViewCreated, after the children have views. Every collector is launched in
     * getCoroutineScope, so its lifetime follows that scope.
     */
    fun observeChildEvents() {
        // 翻页：更新 ViewModel.currentIndex
        viewPagerElement.event.pageSelected
            .onEach { viewModel.updateCurrentIndex(it) }
            .launchIn(getCoroutineScope())

        // 顶部栏关闭：销毁 Activity
        topBarElement.event.flow
            .onEach {
                (mContext as? Activity)?.finish()
            }
            .launchIn(getCoroutineScope())

        // Saving is offered only for search results; path events that arrive while
        // isSaveInProgress is true are ignored.
        if (isFromSearch) {
            viewPagerElement.event.photoPathEvents
                .onEach { path ->
                    if (!isSaveInProgress) showSaveDialog(path)
                }
                .launchIn(getCoroutineScope())
        }

        // Select mode forwards selection changes and thumbnail jumps, while view mode handles only
        // link-card taps, so the two sets of collectors never run on the same page.
        if (isMultiSelect) {
            // 选中框点击：更新选中列表
            selectBottomElement.event.selectedListFlow
                .onEach { selectedList ->
                    event.photoListFlow.emit(selectedList)
                }
                .launchIn(getCoroutineScope())

            // 缩略图点击：通过 photoUrl 找到大图位置，滚动 ViewPager
            selectBottomElement.event.selectedUrlFlow
                .onEach { photoUrl ->
                    getCoroutineScope().launch {
                        // Each thumbnail tap runs in its own launched coroutine, so the collector
                        // moves on to the next tap without waiting.
                        val targetIndex = viewModel.jumpToPhoto(photoUrl)
                        // A negative index means the URL is not in the current list; the pager
                        // stays where it is and only a debug log is written.
                        if (targetIndex >= 0) {
                            viewPagerElement.event.pageScrolled.emit(targetIndex)
                        } else {
                            XHSLog.debugAppLog("PreviewPhotoPage", "缩略图点击：未找到图片，url=$photoUrl")
                        }
                    }
                }
                .launchIn(getCoroutineScope())
        } else {
            // 链接卡片点击：笔记/商品跳转
            viewBottomElement.event.linkCardFlow
                .onEach { model ->
                    when (model.linkType) {
                        "note" -> {
                            // The card keeps linkType "note" only when setupChildren found a
                            // non-empty author and jump URL; an empty URL here does nothing.
                            val noteJumpUrl = model.noteJumpUrl
                            if (noteJumpUrl.isNotEmpty()) {
                                RouterManager.dispatchRewritten(noteJumpUrl)
                            }
                        }
                        "product" -> {
                            // A missing product or an empty h5Url is ignored; otherwise the
                            // product page opens.
                            val h5Url = model.currentProduct?.h5Url
                            if (!h5Url.isNullOrEmpty()) {
                                MainService.startLongImagePreviewActivity(mContext, h5Url)
                            }
                        }
                    }
                }
                .launchIn(getCoroutineScope())
        }
    }

    /**
     * Inflated without attaching to the parent; onViewCreated then passes this root as the parent
     * for each child's view.
     */
    override fun createView(context: Context, parent: ViewGroup?): View =
        LayoutInflater.from(context).inflate(R.layout.preview_photo_page, parent, false)

    /**
     * Each child gets a mapper from the page's data flow to its own model. Three of them also
     * combine with currentIndexState, so they update on every page turn without the page model
     * changing.
     */
    fun setupChildren() {
        addChild(topBarElement) { dataFlow ->
            combine(dataFlow, viewModel.currentIndexState) { state, currentIndex ->
                state.map { pageModel ->
                    val photoList = pageModel?.getCurrentPhotoList() ?: emptyList()
                    // The top bar counts from one and never shows a total of zero; e.g. index 0 of
                    // 5 photos gives 1/5, and an empty list gives 1/1 with an empty URL.
                    PreviewPhotoTopBarModel(
                        currentIndex = currentIndex + 1,
                        total = photoList.size.coerceAtLeast(1),
                        isSelectPhoto = pageModel?.isSelectPhoto == true,
                        currentPhotoUrl = photoList.getOrElse(currentIndex) { "" },
                        currentProduct = productInfoList?.getOrNull(currentIndex)
                    )
                }
            }
        }
        // The pager is not combined with currentIndexState; its start position comes from the page
        // model's currentIndex, or from the constructor value when the model is null.
        addChild(viewPagerElement) { dataFlow ->
            dataFlow.mapData { pageModel ->
                PreviewPhotoViewPagerModel(
                    photoList = pageModel?.getCurrentPhotoList() ?: emptyList(),
                    fallbackPhotoList = fallbackPhotoList,
                    initialIndex = pageModel?.currentIndex ?: currentIndex,
                    isSelectPhoto = pageModel?.isSelectPhoto == true,
                    selectedList = pageModel?.selectedPathList ?: emptyList(),
                    usernameList = tagList,
                    productList = productInfoList
                )
            }
        }
        // The select bar is visible only in select mode and marks the photo the pager currently
        // shows, found by the current index in the shown list.
        addChild(selectBottomElement) { dataFlow ->
            combine(dataFlow, viewModel.currentIndexState) { state, currentIndex ->
                state.map { pageModel ->
                    PreviewPhotoSelectBottomModel(
                        allPhotoList = pageModel?.allPhotoList ?: emptyList(),
                        selectedList = pageModel?.selectedPathList ?: emptyList(),
                        currentViewPagerUrl = pageModel?.getCurrentPhotoList()?.getOrElse(currentIndex) { "" } ?: "",
                        isVisible = pageModel?.isSelectPhoto == true
                    )
                }
            }
        }
        // The card type comes from the page model, but the card content is looked up per photo in
        // the product or note list, so the card changes with every page turn.
        addChild(viewBottomElement) { dataFlow ->
            combine(dataFlow, viewModel.currentIndexState) { state, currentIndex ->
                state.map { pageModel ->
                    val photoList = pageModel?.getCurrentPhotoList() ?: emptyList()

                    val initLinkCardModel = pageModel?.linkCardModel ?: PreviewPhotoLinkCardModel()
                    // A product card needs both a title and an h5Url. Otherwise linkType is
                    // blanked, so taps on the card match neither branch in observeChildEvents;
                    // e.g. products [A, B] at index 2 give null and a blank type.
                    val updLinkCardModel = when (initLinkCardModel.linkType) {
                        "product" -> {
                            val info = productInfoList?.getOrNull(currentIndex)
                            if (info != null && info.goodsTitle.isNotEmpty() && info.h5Url.isNotEmpty()) {
                                initLinkCardModel.copy(currentProduct = info)
                            } else {
                                initLinkCardModel.copy(linkType = "")
                            }
                        }
                        "note" -> {
                            val info = noteInfoList?.getOrNull(currentIndex)
                            // Note triples are read as icon URL, author and jump URL; the icon may
                            // be empty, but the author and the jump URL may not.
                            if (info != null && info.second.isNotEmpty() && info.third.isNotEmpty()) {
                                initLinkCardModel.copy(
                                    noteIconUrl = info.first,
                                    noteAuthor = info.second,
                                    noteJumpUrl = info.third
                                )
                            } else {
                                initLinkCardModel.copy(linkType = "")
                            }
                        }
                        else -> initLinkCardModel
                    }

                    // The opposite of the select bar: visible only outside select mode, with the
                    // download icon shown only for search results.
                    PreviewPhotoViewBottomModel(
                        linkCardModel = updLinkCardModel,
                        currentPhotoUrl = photoList.getOrElse(currentIndex) { "" },
                        currentPhotoIndex = currentIndex,
                        currentUsername = tagList?.getOrNull(currentIndex),
                        isVisible = pageModel?.isSelectPhoto != true,
                        isShowDownloadIcon = isFromSearch
                    )
                }
            }
        }
    }

    /**
     * The single source of page state, created already in Success, so the Loading and Error
     * branches of map never run for it; the timestamp is stored as selectedAlbumId.
     */
    override fun createDataFlow(): MutableStateFlow<DataState.Success<PreviewPhotoModel>> =
        MutableStateFlow(
            DataState.Success(
                PreviewPhotoModel(
                    isSelectPhoto = isMultiSelect,
                    allPhotoList = allPhotoList,
                    photoList = photoList,
                    selectedPathList = selectedPathList,
                    selectedPath = selectedPath,
                    selectedAlbumId = timestamp,
                    linkCardModel = linkCardModel,
                    currentIndex = currentIndex
                )
            )
        )

    /** 暴露当前页码 */
    fun getCurrentIndexFlow(): StateFlow<Int> = viewModel.currentIndexState

    /**
     * Confirming the dialog hands the photo URL to the view bottom element through its
     * photoUrlFlow.
     */
    private fun showSaveDialog(photoUrl: String) {
        // The dialog needs an Activity; with any other context the call returns silently.
        val activity = mContext as? Activity ?: return
        // Android 10 以下需要存储写入权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val granted = ContextCompat.checkSelfPermission(
                mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // Below Android 10, a missing storage write permission only shows a toast and no
            // dialog; the permission is not requested here.
            if (granted != PackageManager.PERMISSION_GRANTED) {
                XHSToast.show(mContext.getString(R.string.preview_photo_download_no_permission))
                return
            }
        }
        val dialog = PreviewPhotoSaveDialog(activity)
        // emit suspends, so it is launched in the page scope instead of running in the click
        // callback.
        dialog.setConfirmAction {
            getCoroutineScope().launch {
                viewBottomElement.event.photoUrlFlow.emit(photoUrl)
            }
        }
        dialog.show()
    }

    /**
     * Both getters return values captured at construction, so the view model store and the context
     * stay fixed for the life of the page.
     */
    private val viewModelStoreOwner: ViewModelStoreOwner = _viewModelStoreOwner
    override fun getViewModelStoreOwner(): ViewModelStoreOwner = viewModelStoreOwner
    private val context: Context = mContext
    override fun getContext(): Context = context

    override fun viewModelClass(): KClass<PreviewPhotoViewModel> = PreviewPhotoViewModel::class

    /**
     * Order matters: the tracker list and diScope objects are registered and the view model gets
     * the tracking fields before super.onCreate, and setupChildren runs only after super.onCreate
     * returns.
     */
    override fun onCreate() {
        diScope.initElementTrackerList()
        registerDiScopeObjects()
        // 设置 sessionId
        viewModel.setDotsSessionId(dotsSessionId)
        // 设置页面状态
        viewModel.setPageStatus(pageStatus)
        // 设置来源字段
        viewModel.setSourceContent(sourceContent)
        // 设置搜索结果来源字段
        viewModel.setSearchResultSource(searchResultSource)
        super.onCreate()
        setupChildren()
    }

    /**
     * All four child views are attached before observeChildEvents starts any collector.
     */
    override fun onViewCreated(view: View) {
        val parent = view as ViewGroup
        topBarElement.view(parent.context, parent)
        viewPagerElement.view(parent.context, parent)
        selectBottomElement.view(parent.context, parent)
        viewBottomElement.view(parent.context, parent)
        // 气泡类型埋点：有气泡上下文才打点
        if (bubbleMessageId.isNotEmpty()) {
            // Runs once per view creation, and only when a bubble message id is present.
            dotsTrackHelper?.trackBubbleTypeChange(dotsBubbleType)
        }
        observeChildEvents()
    }
}
