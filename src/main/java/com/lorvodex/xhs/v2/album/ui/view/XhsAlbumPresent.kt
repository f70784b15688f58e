/*
 * Drives an Android album picker: it loads albums and their media, then hands the results to an
 * IAlbumView and keeps track of what the user has selected. There are two data sources, chosen in
 * init. One is the paged XhsAlbumLoader, read through Rx streams. The other is three cursor-based
 * loader models that call back into this class, which parses their cursors on an IO scheduler and
 * applies the results on the main thread. Both paths share albumList, currentAlbum and trackBean,
 * and both reach the view through showAlbumList and showMedia. The caller must run init before
 * checkPermissionAndLoad; onDestroyView sets released, which stops any later cursor parsing.
 */
package com.lorvodex.xhs.v2.album.ui.view

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.os.Build
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import com.google.gson.reflect.TypeToken
import com.qualenex.common.permission.PermissionPreMapUtil
import com.qualenex.common.utils.PermissionUtils
import com.uber.autodispose.AutoDispose
import com.lorvodex.configcenter.getDefaultCenter
import com.lorvodex.redalbum.config.XhsAlbumDataConfig
import com.lorvodex.redalbum.repository.XhsAlbumLoader
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.album.R
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.entities.AlbumBean
import com.lorvodex.xhs.v2.album.entities.AlphaCommonParams
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.model.AlbumData
import com.lorvodex.xhs.v2.album.model.AlbumLoaderModel
import com.lorvodex.xhs.v2.album.model.AlbumMediaLoaderModel
import com.lorvodex.xhs.v2.album.model.AlbumTrackBean
import com.lorvodex.xhs.v2.album.model.MedialSelectedModel
import com.lorvodex.xhs.v2.album.model.VideoAlbumLoaderModel
import com.lorvodex.xhs.v2.album.model.abs.IAlbumLoaderModel
import com.lorvodex.xhs.v2.album.model.callback.AlbumCallbacks
import com.lorvodex.xhs.v2.album.model.callback.AlbumMediaCallbacks
import com.lorvodex.xhs.v2.album.statistics.AlbumStatistics
import com.lorvodex.xhs.v2.album.util.AlbumToast
import com.lorvodex.xhs.v2.album.util.toAlbumBeans
import com.lorvodex.xhs.v2.album.util.toImageBeans
import com.lorvodex.xhs.v2.album.util.toRedAlbumBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.LinkedList

/**
 * Acts as callback target for the legacy loader models and as controller for the picker view;
 * selection rules are delegated to MedialSelectedModel, which shares the same FileChoosingParams
 * instance.
 */
class XhsAlbumPresent(iAlbumView: IAlbumView) : AlbumCallbacks, AlbumMediaCallbacks {

    private val view: IAlbumView = iAlbumView
    /**
     * Set after the first permission prompt, so the prompt is shown at most once per presenter.
     */
    private var requested = false
    private var albumLoaderModel: AlbumLoaderModel? = null
    private var albumDisposable: Disposable? = null
    private var videoAlbumLoaderModel: VideoAlbumLoaderModel? = null
    private var videoDisposable: Disposable? = null
    private var mediaLoaderModel: AlbumMediaLoaderModel? = null
    private var mediaDisposable: Disposable? = null
    // 新的相册
    private var xyAlbumLoader: XhsAlbumLoader? = null

    /**
     * The page most recently requested from xyAlbumLoader; it is updated when the request starts,
     * and loadNextPage adds one to it.
     */
    private var pageNum: Int = 0
    /**
     * Guards paged loading so that only one page request is in flight; page 0 requests clear it
     * first.
     */
    private var loadingMedia: Boolean = false
    /**
     * Once true, the finish callbacks return before parsing any cursor they receive later.
     */
    private var released: Boolean = false
    private var albumTrack: IAlbumTrack? = null

    private var imageOnly: Boolean = false
    private var currentAlbum: AlbumBean? = null
    private var started: Boolean = false
    private var trackBean: AlbumTrackBean? = null
    private val albumList: MutableList<AlbumBean> = LinkedList()
    private val selectedModel = MedialSelectedModel()
    /**
     * Hash of the last media cursor handled by onMediaLoaded; -1 until the first cursor arrives.
     */
    private var lastCursorHash: Int = -1
    private var chooseParams: FileChoosingParams = FileChoosingParams()
    private var alphaParams: AlphaCommonParams = AlphaCommonParams()

    /**
     * Exactly one source gets set up: either xyAlbumLoader, or the three legacy models attached
     * with this presenter as their callback. Every later loader call is null-safe, so the path
     * that was not set up does nothing. The media type passed to the config comes from
     * resolveMediaType.
     */
    fun init(fragmentActivity: FragmentActivity, params: FileChoosingParams, alphaParams: AlphaCommonParams) {
        if (params.useXYAlbumSource) {
            // 抽象、配置化
            val config = XhsAlbumDataConfig.Builder()
                .setMediaType(resolveMediaType(params))
                .setNeedVideoAlbum(true)
                .setSupportPaging(true)
                .setLoadFavoriteAlbum(true)
                .setPerPageCount(200)
                .setThumbnailCacheSize(50)
                .build()
            xyAlbumLoader = XhsAlbumLoader(fragmentActivity, config)
        } else {
            albumLoaderModel = AlbumLoaderModel()
            mediaLoaderModel = AlbumMediaLoaderModel()
            videoAlbumLoaderModel = VideoAlbumLoaderModel()
            albumLoaderModel?.attach(fragmentActivity, this)
            mediaLoaderModel?.attach(fragmentActivity, this)
            videoAlbumLoaderModel?.attach(fragmentActivity, this)
        }

        setChooseParams(params)
        setAlphaParams(alphaParams)
        setImageOnly(!params.hasVideo(), fragmentActivity)
    }

    /**
     * Clearing started lets initLoad run again, so each call reloads once permission is held.
     * Without permission, the system prompt is requested only on the first call.
     */
    fun checkPermissionAndLoad(fragmentActivity: FragmentActivity) {
        started = false
        if (PermissionUtils.hasMediaImagePermission(fragmentActivity)) {
            startLoading(fragmentActivity)
        } else if (!requested) {
            requestPermission(fragmentActivity)
            requested = true
        }
    }

    private fun startLoading(activity: FragmentActivity) {
        view.refreshImages()
        initLoad(activity)
    }

    /**
     * 按系统版本申请相册读取权限
     */
    private fun requestPermission(activity: FragmentActivity) {
        // The permission set depends on the API level. 34 and above also asks for
        // READ_MEDIA_VISUAL_USER_SELECTED. On 33, the config flag (default true) picks between the
        // READ_MEDIA pair and WRITE_EXTERNAL_STORAGE. Anything older asks for
        // WRITE_EXTERNAL_STORAGE.
        val permissions: List<String>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // 34
            permissions = listOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 33
            permissions = if (getDefaultCenter().getValueNotNull(
                    "andr_album_api_33_permission",
                    object : TypeToken<Boolean>() {}.type,
                    true
                )
            ) {
                listOf(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                )
            } else {
                listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        } else {
            permissions = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        // Even in the deny callback, hasMediaImagePermission is checked again, and loading starts
        // if it passes. Otherwise the view is put into its loading state and nothing is fetched.
        PermissionPreMapUtil.execWithPermission(
            activity, permissions.toTypedArray(),
            action = {
                startLoading(activity)
            },
            denyCallBack = {
                if (PermissionUtils.hasMediaImagePermission(activity)) {
                    startLoading(activity)
                } else {
                    // 展示默认页面
                    view.showLoading()
                }
            }
        )
    }

    /**
     * Both loaders are triggered here, but only one exists after init: albumLoaderModel answers
     * later through onLoadFinished, while loadAlbumList returns at once unless xyAlbumLoader was
     * created.
     */
    private fun initLoad(activity: FragmentActivity) {
        if (started) return
        albumTrack?.onAlbumEntered()

        albumLoaderModel?.loadAlbums()
        loadAlbumList()

        started = true
    }

    /** 新的数据来源 */
    private fun loadAlbumList() {
        // The subscription is bound to the host activity through AutoDispose. The album list is
        // replaced wholesale on each result. Errors are only logged, so the view's loading state
        // is left as it was.
        val repository = xyAlbumLoader ?: return
        repository.loadAlbums()
            .subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(view.getHostActivity()))
            .subscribe({
                XHSLog.debugAppLog(TAG, "loadAlbum by albumRepo")
                albumList.clear()
                albumList.addAll(it.toAlbumBeans())
                XHSLog.debugAppLog(TAG, "loadAlbum by albumRepo list size = ${albumList.size}")

                if (albumList.isEmpty()) {
                    view.hideLoading()
                } else {
                    showAlbumList()
                }
            }, {
                XHSLog.debugAppLogWithThrowable(TAG, it.localizedMessage, it)
            })
    }

    /**
     * Parses the album cursor off the main thread and keeps only albums whose cover file exists on
     * disk. In mixed mode it then chains into the video album load, and that step is what finally
     * shows the list.
     */
    @UiThread
    private fun finishAlbumLoad(cursor: Cursor) {
        XHSLog.debugAppLog(TAG, "finishAlbumLoad")
        albumDisposable?.dispose()
        // Cleared, since the parse below may run before its own disposable is assigned.
        albumDisposable = null
        // Checked after the old stream is disposed, so a destroyed presenter neither parses the
        // cursor nor touches the view.
        if (released) {
            return
        }

        albumDisposable = Observable.just(cursor)
            .observeOn(LightExecutor.createShortIoSchedulerLegacy())
            .map {
                val albumList = LinkedList<AlbumBean>()
                // If the cursor was left past its first row, it is rewound and that row is read
                // here; the loop then reads each following row.
                if (cursor.position > 0) {
                    cursor.moveToFirst()
                    addAlbumFromCursor(cursor, albumList)
                }
                // The loop stops early once this stream's own disposable is disposed. That happens
                // when a newer cursor arrives or the view is destroyed.
                while (cursor.moveToNext() && albumDisposable?.isDisposed != true) {
                    addAlbumFromCursor(cursor, albumList)
                }
                return@map albumList
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                albumList.clear()
                albumList.addAll(it)
                if (albumList.isEmpty()) {
                    view.hideLoading()
                    return@doOnNext
                }
                // Image-only pickers show the list right away. Otherwise the video album cursor is
                // requested, and finishVideoAlbumLoad calls showAlbumList when it finishes.
                if (imageOnly) {
                    showAlbumList()
                } else {
                    videoAlbumLoaderModel?.loadAlbums()
                }
            }
            .subscribe({}, {
                // Failures hide the loading state and are recorded with code 100; the message
                // defaults to empty when the throwable has none.
                view.hideLoading()
                XHSLog.debugAppLogWithThrowable(TAG, it.localizedMessage, it)
                AlbumStatistics.recordAlbumStartFail(100, it.localizedMessage ?: "")
            }, {})
    }

    /**
     * Reads only the first row of the video cursor as a single album and may insert it at index 1,
     * just after the first album. Observable.just completes after one item, so showAlbumList runs
     * exactly once, either from onComplete or from onError.
     */
    @UiThread
    private fun finishVideoAlbumLoad(cursor: Cursor) {
        videoDisposable?.dispose()
        if (released) {
            return
        }
        videoDisposable = Observable.just(cursor)
            .observeOn(LightExecutor.createShortIoSchedulerLegacy())
            .map {
                // An empty cursor makes map return null. RxJava 2 treats that as an error, so the
                // error handler still shows the list, just without a video album.
                if (cursor.moveToFirst())
                    return@map AlbumBean.valueOf(cursor)
                return@map null
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // The video album is inserted only when at least two albums exist, the one at
                // index 1 is not already equal to it, and it holds media. For example, with [All,
                // Camera] and a video album of count 12, the list becomes [All, Video, Camera].
                if (it != null && albumList.size > 1 && albumList[1] != it && it.count != 0L) {
                    albumList.add(1, it)
                    view.showAlbumPreview(it)
                }
            }
            .subscribe({}, { showAlbumList() }, { showAlbumList() })
    }

    /**
     * Publishes albumList and opens its first album. Of the two calls below, switchAlbum only
     * works on the legacy path and loadMediaByPage only on the XhsAlbumLoader path.
     */
    private fun showAlbumList() {
        view.showAlbumList(albumList)
        albumTrack?.onConfirmClicked()
        if (albumList.isEmpty()) {
            view.hideLoading()
            return
        }
        switchAlbum(albumList[0])
        loadMediaByPage(albumList[0])
    }

    @WorkerThread
    private fun addAlbumFromCursor(cursor: Cursor, albumList: MutableList<AlbumBean>) {
        val album = AlbumBean.valueOf(cursor)
        // Albums whose cover file is missing are dropped, so the count shown can be lower than the
        // cursor's row count.
        if (File(album.coverPath).exists()) {
            albumList.add(album)
        }
    }

    /**
     * Forwards the flag to both legacy models as their mixed mode. The start statistic is recorded
     * only if permission is already held at init time.
     */
    private fun setImageOnly(imageOnly: Boolean, context: Context) {
        this.imageOnly = imageOnly
        albumLoaderModel?.setMixedMode(imageOnly)
        mediaLoaderModel?.setMixedMode(imageOnly)
        if (PermissionUtils.hasMediaImagePermission(context)) {
            AlbumStatistics.recordAlbumStart(
                "XhsAlbum",
                if (imageOnly) "image" else "all"
            )
        }
    }

    /** 切换到指定相册并加载其首页媒体 */
    fun selectAlbum(album: AlbumBean) {
        switchAlbum(album)
        loadMediaByPage(album)
    }

    /**
     * Returns at once on the XhsAlbumLoader path, where loadMediaByPage does the equivalent view
     * and tracking work for page 0. On the legacy path, the media cursor comes back later through
     * onMediaLoaded.
     */
    private fun switchAlbum(album: AlbumBean) {
        if (mediaLoaderModel == null) return
        album.onlyShowImg = false
        view.setCurrentAlbum(album)
        currentAlbum = album
        albumTrack?.onPageShown()
        mediaLoaderModel?.loadAlbum(album)
        trackAlbumSwitch(album, "all")
    }

    /**
     * Each album switch replaces the previous bean, so the media count and load time that
     * showMedia writes later belong to the newly opened album.
     */
    private fun trackAlbumSwitch(album: AlbumBean, loadingType: String) {
        val mediaType =
            if (imageOnly) "image" else "all"
        trackBean = AlbumTrackBean(
            "XhsAlbumActivity",
            mediaType,
            album.displayName,
            0,
            System.currentTimeMillis(),
            0,
            0,
            loadingType
        )
    }

    /**
     * Only acts when xyAlbumLoader exists. Every result is shown with hasMore true, and page
     * numbering in the view follows the pageNum returned in the result, not this.pageNum.
     */
    private fun loadMediaByPage(album: AlbumBean, pageNum: Int = 0) {
        if (xyAlbumLoader == null) {
            return
        }
        // Page 0 means a new album. Clearing the flag here lets it replace any page request still
        // in flight instead of being dropped.
        if (pageNum == 0) {
            loadingMedia = false
        }
        // While a page is loading, further next-page calls are ignored. For example, if page 2 is
        // in flight, a second loadNextPage asking for page 3 does nothing.
        if (loadingMedia) {
            return
        }
        loadingMedia = true
        currentAlbum = album
        this.pageNum = pageNum
        if (pageNum == 0) {
            album.onlyShowImg = false
            view.setCurrentAlbum(album)
            albumTrack?.onPageShown()
            trackAlbumSwitch(album, "by_page")
        }
        XHSLog.debugAppLog(TAG, "loadMediaByPage, album = $album, pageNum = $pageNum")
        xyAlbumLoader?.loadMediaByPage(album.toRedAlbumBean(), pageNum)
            ?.subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.`as`(AutoDispose.autoDisposable(view.getHostActivity()))
            ?.subscribe(
                {
                    XHSLog.debugAppLog(TAG, "loadMediaByPage end, ageNum = $pageNum")
                    loadingMedia = false
                    XHSLog.debugAppLog(TAG, "convertToCapaMediaList start")
                    val list = it.list.toImageBeans()
                    XHSLog.debugAppLog(TAG, "convertToCapaMediaList end list size = ${list.size}")
                    showMedia(list, it.pageNum, true)
                },
                {
                    loadingMedia = false
                    XHSLog.debugAppLogWithThrowable(TAG, it.localizedMessage, it)
                    AlbumStatistics.recordAlbumStartFail(100, it.localizedMessage ?: "")
                }
            )
    }

    private fun addImageFromCursor(cursor: Cursor, medialList: ArrayList<ImageBean>) {
        val albumBean = ImageBean.valueOf(cursor)
        if (File(albumBean.path).exists()) {
            medialList.add(albumBean)
        }
    }

    /**
     * 展示媒体列表，首页时插入置顶条目与拍照入口并记录加载耗时
     */
    private fun showMedia(mediaList: ArrayList<ImageBean>, pageNum: Int = 0, hasMore: Boolean = false) {
        // Preselection runs before any entries are inserted, so only media actually loaded from
        // the album can be matched against preSelectList.
        preselectImages(mediaList)
        if (pageNum == 0) {
            // The entries are inserted at index 0 in reverse order, which keeps their original
            // order at the top. For example, [A, B] put in front of [X] gives [A, B, X].
            if (chooseParams.addToFirstList.isNotEmpty()) {
                for (bean in chooseParams.addToFirstList.reversed()) {
                    mediaList.add(0, bean)
                }
            }
            // 增加一个拍照入口条目
            if (chooseParams.cameraEntry) {
                // The camera entry is inserted last, so it sits before everything else. Continuing
                // the example above, the list becomes [camera, A, B, X].
                val entry = ImageBean()
                entry.path = "com.lorvodex.xhs.album.camera_entry"
                mediaList.add(0, entry)
            }

            val currentTimeMillis = System.currentTimeMillis()
            // Load time is now minus the start time stored in trackBean. If there is no bean,
            // nothing is stored, because every assignment below is null-safe.
            val loadTime = currentTimeMillis - (trackBean?.startLoadMediaTime ?: 0)
            trackBean?.mediaCount = mediaList.size
            trackBean?.loadTime = loadTime
            albumTrack?.onVisibilityChanged(mediaList.isEmpty())

            AlbumStatistics.recordAlbumStartSuccess()
        }

        view.showImages(mediaList, trackBean, pageNum, hasMore)
    }

    private fun preselectImages(mediaList: ArrayList<ImageBean>) {
        // Applies only to the album flagged isAll. For each preselected path, the first item with
        // the same path is selected in stealth mode, which leaves preSelectList unchanged.
        val selectedAlbum = currentAlbum ?: return
        if (selectedAlbum.isAll && chooseParams.preSelectList.isNotEmpty()) {
            for (selectedBean in chooseParams.preSelectList) {
                mediaList.find {
                    if (it.path == selectedBean.path) {
                        return@find true
                    }
                    return@find false
                }?.let {
                    selectMedia(it, true)
                }
            }
        }
    }

    fun loadNextPage() {
        currentAlbum?.let { loadMediaByPage(it, pageNum + 1) }
    }

    fun onItemClick(data: ImageBean) {
        if (data.isCameraEntry) {
            // 已满且未选中状态，相机不可用
            if (selectedModel.isFull() && !selectedModel.isSelected(data)) {
                AlbumToast.showToast(
                    view.getHostActivity().getString(
                        R.string.album_select_max_count_tips,
                        chooseParams.maxCount().toString()
                    )
                )
                return
            }

            albumTrack?.onCameraClicked()
            return
        }

        // 不能混选
        if (selectedModel.hasTypeConflict(data)) {
            return
        }
        // In single mode the item is selected right away, before the view is told about the click;
        // in other modes the view's click handling decides what happens.
        if (isSingleModeFor(data.mimeType)) {
            selectedModel.onItemSelected(data)
        }
        view.onImageClicked(data)
    }

    fun selectMedia(data: ImageBean, stealth: Boolean = false, index: Int = -1) {
        // 不能混选
        if (selectedModel.hasTypeConflict(data) ) {
            return
        }
        // 数量已满，未选中状态
        if (selectedModel.isFull() && !selectedModel.isSelected(data) ) {
            AlbumToast.showToast(view.getHostActivity().getString(R.string.album_select_max_count_tips, chooseParams.maxCount().toString()))
            return
        }
        if (data.mimeType.startsWith("video")) {
            val videoCriterion = chooseParams.video
            // Durations are compared in whole seconds because of integer division. With a 3000 ms
            // minimum, a 2999 ms clip gives 2 < 3 and is rejected, while a 3500 ms clip gives 3
            // and passes. With a 60000 ms maximum, a 60999 ms clip also passes.
            if (data.duration / 1000 < videoCriterion.minDuration / 1000) {
                ThemeUtil.showIllegalVideoTip(view.getHostActivity(), view.getHostActivity().getString(R.string.album_select_video_too_short, formatDuration(videoCriterion.minDuration, view.getHostActivity())))
                return
            }
            if (data.duration / 1000 > videoCriterion.maxDuration / 1000) {
                ThemeUtil.showIllegalVideoTip(view.getHostActivity(), view.getHostActivity().getString(R.string.album_select_video_too_long, formatDuration(videoCriterion.maxDuration, view.getHostActivity())))
                return
            }
        }
        selectedModel.updateSelection(data, stealth)
        // A visible selection toggles the item's membership in preSelectList. Stealth selections
        // made by preselectImages leave the list alone.
        if (!stealth) {
            if (chooseParams.preSelectList.contains(data)) {
                chooseParams.preSelectList.remove(data)
            } else {
                chooseParams.preSelectList.add(data)
            }
        }

        view.showEmptyState(index)
    }

    fun onDestroyView(fragmentActivity: FragmentActivity) {
        // Set first, so any cursor callback that arrives during or after teardown returns before
        // starting a new parse.
        released = true
        albumLoaderModel?.release()
        albumDisposable?.dispose()
        albumDisposable = null
        videoAlbumLoaderModel?.release()
        videoDisposable?.dispose()
        videoDisposable = null
        mediaLoaderModel?.release()
        mediaDisposable?.dispose()
        mediaDisposable = null
        // Removes the entry that dumpSelection stored under this presenter's toString key.
        AlbumData.removeSelection(toString())
        xyAlbumLoader?.release()
    }

    /** 重置加载状态，允许再次扫描相册 */
    fun resetLoadState() {
        started = false
    }

    fun getChooseParams(): FileChoosingParams {
        return chooseParams
    }

    /**
     * Traced cases: in strict mode, images plus video gives 0, video only gives 2, otherwise 1.
     * Outside strict mode, the result is 1 without video and 0 with it.
     */
    private fun resolveMediaType(chooseParams: FileChoosingParams): Int {
        return if (chooseParams.strictMode) {
            if (chooseParams.hasVideo() && chooseParams.hasImage()) {
                0
            } else if (chooseParams.hasVideo()) {
                2
            } else {
                1
            }
        } else {
            if (!chooseParams.hasVideo()) {
                1
            } else {
                0
            }
        }
    }

    private fun setChooseParams(chooseParams: FileChoosingParams) {
        this.chooseParams = chooseParams
        selectedModel.chooseParams = chooseParams
    }

    private fun setAlphaParams(alphaParams: AlphaCommonParams) {
        this.alphaParams = alphaParams
    }

    fun getAlphaParams(): AlphaCommonParams {
        return alphaParams
    }

    fun setAlbumTrack(track: IAlbumTrack?) {
        this.albumTrack = track
    }

    /**
     * Saves the selection model and a copy of the image list in AlbumData, keyed by this
     * presenter's toString. The caller gets the key back to look the entry up.
     */
    fun dumpSelection(imageList: List<ImageBean>): String {
        val key = toString()
        AlbumData.putSelection(key, selectedModel, imageList.toCollection(ArrayList()))
        return key
    }

    fun isSelected(data: ImageBean): Boolean {
        return selectedModel.isSelected(data)
    }

    fun getAlbumCount(): Int = albumList.size
    fun getSelectedImages(): List<ImageBean> = selectedModel.getSelectedList()
    fun getSelectedIndex(data: ImageBean): Int = selectedModel.getSelectionIndex(data)
    fun isSingleModeFor(mimeType: String): Boolean = chooseParams.isSingleMode(mimeType)

    override fun onMediaLoaded(cursor: Cursor) {
        // A cursor whose hashCode matches the last one handled is ignored, so a repeated delivery
        // is not parsed twice.
        if (this.lastCursorHash == cursor.hashCode()) {
            return
        }
        this.lastCursorHash = cursor.hashCode()
        this.mediaDisposable?.dispose()
        // Cleared, since the parse below may run before its own disposable is assigned.
        this.mediaDisposable = null
        if (this.released) {
            return
        }
        this.mediaDisposable = Observable.just(cursor)
            .observeOn(LightExecutor.createShortIoSchedulerLegacy())
            .map {
                val medialList = ArrayList<ImageBean>()
                if (cursor.moveToFirst()) {
                    this.addImageFromCursor(cursor, medialList)
                }
                // Every row is read, and only files that exist on disk are kept. The result goes
                // to showMedia as page 0 with hasMore false, so legacy albums are never paged.
                while (cursor.moveToNext() && mediaDisposable?.isDisposed != true) {
                    this.addImageFromCursor(cursor, medialList)
                }
                medialList
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ mediaList ->
                this.showMedia(mediaList)
            }, {
                AlbumStatistics.recordAlbumStartFail(100, it.localizedMessage ?: "")
            }, {
            })
    }

    override fun onMediaReset() {
    }

    override fun onLoadFinished(
        iAlbumLoader: IAlbumLoaderModel,
        cursor: Cursor
    ) {
        if (iAlbumLoader == albumLoaderModel) {
            finishAlbumLoad(cursor)
        } else if (iAlbumLoader == videoAlbumLoaderModel) {
            finishVideoAlbumLoad(cursor)
        }
    }

    override fun onLoaderReset(iAlbumLoader: IAlbumLoaderModel) {
    }

    companion object {
        private const val TAG = "XhsAlbumPresent"
        /**
         * 获取友好的显示时长
         */
        fun formatDuration(duration: Long, context: Context): String {
            val builder = StringBuilder()
            // Converts milliseconds into hour, minute and second parts and leaves out any part
            // that is zero; a duration of 0 gives an empty string. For example, 3723450 ms gives 1
            // hour, 2 minutes and 3.4 seconds.
            val hour = duration / (60 * 60 * 1000)
            if (hour > 0) {
                builder.append(
                    hour.toString() + context.getString(
                        R.string.album_select_video_duration_unit_hour
                    )
                )
            }
            val minute = duration % (60 * 60 * 1000) / (60 * 1000)
            if (minute > 0) {
                builder.append(
                    minute.toString() + context.getString(
                        R.string.album_select_video_duration_unit_minute
                    )
                )
            }
            val second = duration % (60 * 60 * 1000) % (60 * 1000) / 1000
            if (second > 0) {
                val millisecond = duration % (60 * 60 * 1000) % (60 * 1000) % 1000
                // One tenth digit is added only when more than 100 ms remain. For example, 5050 ms
                // shows as 5 seconds, while 5450 ms shows as 5.4 seconds.
                if (millisecond > 100) {
                    builder.append(
                        second.toString() + "." + (millisecond / 100).toString() + context.getString(
                            R.string.album_select_video_duration_unit_second
                        )
                    )
                } else {
                    builder.append(second.toString() + context.getString(R.string.album_select_video_duration_unit_second))
                }
            }
            return builder.toString()
        }
    }
}
