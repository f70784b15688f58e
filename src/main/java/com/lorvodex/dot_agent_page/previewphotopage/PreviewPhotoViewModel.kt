/*
 * Drives a photo preview pager by mirroring each successful model from dataFlow into the shared
 * model field. When a model arrives with an empty photo list but a selected path, it switches to
 * URI mode and loads the album through PhotoLoader. In that mode, a collector on
 * photoLoader.photos rebuilds the list, republishes the model and sets the start index once the
 * target is found. jumpToPhoto and updateCurrentIndex then fetch further pages on demand. All
 * these coroutines share the model and loadingByUri fields.
 */
package com.lorvodex.dot_agent_page.previewphotopage

import androidx.lifecycle.viewModelScope
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.DataState
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.base.terpsi.tracker.ITrackerProvider
import com.lorvodex.dot_agent_page.photoselectpage.PhotoLoader
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PreviewPhotoViewModel : IViewModel<PreviewPhotoModel, PreviewPhotoEvent>(),
    ITrackerProvider {

    private val bubbleParams by lazy { dependencyProvider.getOrNull(DotsImageBubbleParams::class, null) }

    // 通过 PhotoLoader 管理相册图片的加载状态
    val photoLoader = PhotoLoader()

    /**
     * Latest model, written both by the dataFlow collector and after each URI-mode republish;
     * jumpToPhoto and updateCurrentIndex read it and return early while it is null.
     */
    private var model: PreviewPhotoModel? = null
    /**
     * Once true it is never reset here, so indexing stays on PhotoLoader and paging stays enabled
     * for the rest of the view model's life.
     */
    private var loadingByUri = false
    private var isSelectPhoto = false

    // 当前图片索引
    private val _currentIndexFlow = MutableStateFlow(0)
    /**
     * Read-only view of the index, starting at 0 until a model or page change emits.
     */
    val currentIndexState: StateFlow<Int> = _currentIndexFlow.asStateFlow()

    /**
     * These four values are read by TrackEventLambda to fill tracker builders.
     */
    var pagePath = ""
    var pageId = ""
    var sourceId = ""
    var sourceType = ""

    override fun initialize() {
        viewModelScope.launch {
            dataFlow.success()
                .collect {
                    isSelectPhoto = it?.isSelectPhoto ?: false
                    model = it

                    // 图片列表为空且有选中路径时，需要按 URI 加载
                    if (it?.allPhotoList?.isEmpty() == true && it.selectedPath.isNotEmpty()) {
                        // 标记为需要从 URI 加载
                        loadingByUri = true

                        // 加载相册并按 URI 定位
                        loadPhotosAndLocate(it.selectedPath)
                    } else {
                        // 正常初始化 currentIndex 的流（仅在首次时）
                        if (it != null && _currentIndexFlow.value == 0) {
                            // Applied only while the index is still 0, so a later model does not
                            // override a page the user moved to; if the user swiped back to 0, the
                            // next model's index applies again.
                            _currentIndexFlow.emit(it.currentIndex)
                        }
                    }
                }
        }

        // 观察图片列表，定位目标图片并同步更新模型和当前索引
        var targetLocated = false
        // Captured by the photos collector below, so they persist across emissions instead of
        // resetting each time.
        var photoUris: List<String>? = null
        viewModelScope.launch {
            photoLoader.photos.collect { photos ->
                if (!loadingByUri || photos.isEmpty()) return@collect

                val currentModel = model ?: return@collect

                XHSLog.debugAppLog("PreviewPhotoViewModel", "photoLoader 更新: photos.size=${photos.size}")

                // 图片数量变化时重建 URI 列表
                val listChanged = photoUris?.size != photos.size
                if (listChanged) {
                    photoUris = photos.map { it.uri }
                    XHSLog.debugAppLog("PreviewPhotoViewModel", "创建新的 photoUris 列表，引用: ${System.identityHashCode(photoUris)}")
                }
                val uris = photoUris!!
                val index = photoLoader.indexOfUri(currentModel.selectedPath)

                // 已定位过，或未找到目标且还有更多图片时，不再重新定位
                if (targetLocated || (index < 0 && photoLoader.hasMore.value)) {
                    if (targetLocated && listChanged) {
                        XHSLog.debugAppLog("PreviewPhotoViewModel", "加载更多，发送更新，allPhotoList.size=${uris.size}, 引用: ${System.identityHashCode(uris)}")
                        val newModel = currentModel.copy(allPhotoList = uris)
                        (dataFlow as? MutableStateFlow<DataState<PreviewPhotoModel>>)?.emit(DataState.Success(newModel))
                        model = newModel
                    }
                    return@collect
                }

                targetLocated = true
                // Falls back to the first photo when the loader is exhausted without finding the
                // target.
                val newTargetIndex = if (index >= 0) index else 0
                XHSLog.debugAppLog("PreviewPhotoViewModel", "找到目标图片，index=$index, targetIndex=$newTargetIndex")

                // 更新模型列表和索引
                val newModel = currentModel.copy(
                    allPhotoList = uris,
                    currentIndex = newTargetIndex
                )

                XHSLog.debugAppLog("PreviewPhotoViewModel", "发送初始更新，allPhotoList.size=${uris.size}, 引用: ${System.identityHashCode(uris)}")
                // 更新 model 和索引
                (dataFlow as? MutableStateFlow<DataState<PreviewPhotoModel>>)?.emit(DataState.Success(newModel))
                model = newModel
                // The index is emitted only on this first location; later pages extend the list
                // without moving the pager.
                _currentIndexFlow.emit(newTargetIndex)
            }
        }
    }

    /**
     * 缩略图点击：按 URI 定位图片索引
     * @param uri 目标图片的 URI
     * @return 定位索引
     */
    suspend fun jumpToPhoto(uri: String): Int {
        val curModel = model ?: return -1
        return if (loadingByUri) {
            // 本地 URI 定位
            var targetIndex = photoLoader.indexOfUri(uri)

            // 如果图片未加载且还有更多，继续加载直到找到或没有更多了
            while (targetIndex < 0 && photoLoader.hasMore.value) {
                XHSLog.debugAppLog("PreviewPhotoViewModel", "缩略图点击：图片未加载，继续加载更多，目标=$uri")
                // Each round requests one more page and then polls for completion before searching
                // again.
                photoLoader.loadNextPage()

                // 等待加载完成
                var loadingCompleted = false
                val job = viewModelScope.launch {
                    photoLoader.loading.collect { state ->
                        if (!state) {
                            loadingCompleted = true
                        }
                    }
                }

                // 等待加载完成或超时（最多等待 5 秒）
                var waitCount = 0
                // Polls every 100 ms for up to 50 rounds, so about 5 seconds per page; on timeout
                // it still retries the lookup and may loop again.
                while (!loadingCompleted && waitCount < 50) {
                    delay(100)
                    waitCount++
                }
                job.cancel()

                // 重新尝试定位
                targetIndex = photoLoader.indexOfUri(uri)
            }

            XHSLog.debugAppLog("PreviewPhotoViewModel", "缩略图点击：找到图片，index=$targetIndex")
            // Returns -1 if the loader ran out of pages without the URI.
            targetIndex
        } else {
            // 列表索引
            curModel.allPhotoList.indexOf(uri)
        }
    }

    private suspend fun loadPhotosAndLocate(targetUri: String) {
        // Passes -1L when there is no model.
        photoLoader.loadBucket(model?.selectedAlbumId ?: -1L)

        var targetFound = false

        // Launched separately, so this function returns right after loadBucket while the collector
        // keeps pulling pages until the target appears or hasMore is false.
        viewModelScope.launch {
            photoLoader.photos.collect { photos ->
                if (photos.isNotEmpty() && !targetFound) {
                    val index = photoLoader.indexOfUri(targetUri)
                    if (index >= 0) {
                        // 已找到目标图片
                        targetFound = true
                    } else if (photoLoader.hasMore.value && !photoLoader.loading.value) {
                        // 图片未找到且还有更多，继续加载
                        photoLoader.loadNextPage()
                    }
                }
            }
        }
    }

    /**
     * 图片滑动页面变化：更新当前索引，接近列表末尾时加载更多
     */
    fun updateCurrentIndex(index: Int) {
        viewModelScope.launch {
            _currentIndexFlow.emit(index)
            XHSLog.debugAppLog("PreviewPhotoViewModel", "updateCurrentIndex: index=$index")

            // 按 URI 加载时，接近列表末尾则触发加载更多
            if (loadingByUri) {
                val curModel = model ?: return@launch

                // 检查是否接近列表末尾（距离末尾 3 个图片时开始加载）
                if (curModel.allPhotoList.isNotEmpty() && index >= curModel.allPhotoList.size - 3) {
                    if (photoLoader.hasMore.value) {
                        XHSLog.debugAppLog("PreviewPhotoViewModel", "触发加载更多，当前 index=$index, 列表大小=${curModel.allPhotoList.size}")
                        photoLoader.loadNextPage()
                    }
                }
            }
        }
    }

    override fun createEvent(): PreviewPhotoEvent {
        return PreviewPhotoEvent()
    }

    override fun dispose() {

    }

    private var dotsSessionId = ""
    private var pageStatus = ""
    private var sourceContent = ""
    private var searchResultSource = ""

    fun setDotsSessionId(value: String) { dotsSessionId = value }
    fun setPageStatus(value: String) { pageStatus = value }
    fun setSourceContent(value: String) { sourceContent = value }
    fun setSearchResultSource(value: String) { searchResultSource = value }
}
