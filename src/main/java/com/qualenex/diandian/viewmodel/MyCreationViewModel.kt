/*
 * Pages the user's own pictures from GodCameraRepository into a StateFlow of UiState for the
 * screen to observe. loadPictures fetches 40 items per page on the IO dispatcher, keyed by a
 * cursor, appends them to a locked in-memory list and publishes a copy of that list. When the list
 * ends up empty, either after loading or after a deletion, blogger picks are fetched so an Empty
 * state can show recommendations. The isLoading flag lets only one page request run at a time, and
 * loadMore goes through the same path only while the server reports more pages.
 */
package com.qualenex.diandian.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.godcamera.bean.BloggerPick
import com.qualenex.diandian.godcamera.bean.ChooseSug
import com.qualenex.diandian.godcamera.bean.GodCameraPicture
import com.qualenex.diandian.godcamera.bean.RequestPictureListBean
import com.qualenex.diandian.godcamera.constants.GodCameraConstants
import com.qualenex.diandian.godcamera.model.GodCameraSug
import com.qualenex.diandian.godcamera.repository.GodCameraRepository
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 我的创作页面 ViewModel
 *
 * 内部统一处理加载、分页逻辑。
 */
class MyCreationViewModel : ViewModel() {

    companion object {
        private const val TAG = "dian-MyCreationViewModel"
    }

    private val repository = GodCameraRepository()

    /** UI 的 StateFlow */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /** 当前游标，用于分页 */
    private var cursor: String = ""

    /** 是否还有更多数据 */
    private var hasMore: Boolean = true

    /** 防止并发加载 */
    private val isLoading = AtomicBoolean(false)

    /** 已加载的图片列表 */
    private val loadedPicturesList = mutableListOf<GodCameraPicture>()

    /**
     * 加载图片列表（首次或刷新）
     */
    fun loadPictures(isInitial: Boolean = true) {
        // compareAndSet fails while another request is running, so an overlapping call is dropped
        // rather than queued; the flag is cleared only in the finally block below.
        if (!isLoading.compareAndSet(false, true)) return


        // The reset runs on the caller's thread before the coroutine starts, so the request below
        // reads an empty cursor; a loadMore call skips this and keeps the saved cursor.
        if (isInitial) {
            loadedPicturesList.clear()
            cursor = ""
            hasMore = true
            _uiState.value = UiState.Loading
        }

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = repository.getPictureList(
                    RequestPictureListBean(
                        cursor = cursor,
                        size = 40,
                    )
                )

                XHSLog.infoAppLog(TAG, "loadPictures: isSuccess=${response.isSuccess}, data=${response.data}")

                if (response.isSuccess) {
                    val data = response.data
                    // A successful response without data clears the cursor and sets hasMore to
                    // false, so later loadMore calls stop.
                    cursor = data?.nextCursor ?: ""
                    hasMore = data?.hasMore ?: false

                    // The lock is needed because onPictureDeleted changes the same list from
                    // another thread; the copy taken inside it keeps a published state from
                    // changing later.
                    val snapshot = synchronized(loadedPicturesList) {
                        loadedPicturesList.addAll(data?.pictures ?: emptyList())
                        loadedPicturesList.toList()
                    }

                    // This only happens when nothing was held before and the new page is also
                    // empty, for example when the first page returns zero pictures.
                    if (snapshot.isEmpty()) {
                        // 无我的创作图片，调用 templates 接口获取推荐列表
                        loadBloggerPicksForEmpty()
                    } else {
                        _uiState.value = UiState.HasPictures(snapshot)
                    }
                } else {
                    // When pictures are already on screen, a failed page leaves the state
                    // untouched so the list stays visible; only an empty list turns into Error.
                    if (loadedPicturesList.isEmpty()) {
                        _uiState.value = UiState.Error(response.msg ?: "")
                    }
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable(TAG, "loadPictures: 请求异常", e)
                if (loadedPicturesList.isEmpty()) {
                    _uiState.value = UiState.Error(e.message ?: "")
                }
            } finally {
                isLoading.set(false)
            }
        }
    }

    /**
     * 加载推荐列表，用于空状态展示
     * 调用 templates 接口获取 blogger_picks
     */
    private suspend fun loadBloggerPicksForEmpty() {
        // These defaults let a failed or thrown request still end in Empty, just without
        // recommendations.
        var bloggerPicks: List<com.qualenex.diandian.godcamera.bean.BloggerPick> = emptyList()
        var chooseSugForEmpty: ChooseSug? = null

        try {
            val response = repository.getTemplateList(
                GodCameraSug(
                    sugType = GodCameraConstants.baseUrl,
                )
            )

            XHSLog.infoAppLog(TAG, "loadBloggerPicksForEmpty: isSuccess=${response.isSuccess}, size=${response.data?.bloggerPicks?.size}")

            if (response.isSuccess) {
                bloggerPicks = response.data?.bloggerPicks ?: emptyList()
                chooseSugForEmpty = response.data?.chooseSug
            }
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "loadBloggerPicksForEmpty: 请求异常", e)
        }

        // Empty is published on every path, whether the template request succeeded or not.
        _uiState.value = UiState.Empty(bloggerPicks, chooseSugForEmpty)
    }

    /**
     * 创建或获取神仙相机会话
     */
    private inner class CreateOrGetGodCameraChatAction(
        private val onSuccess: (String) -> Unit ,
        private val onFailure: (String) -> Unit ,
    ) {
        suspend fun execute() {
            val response = repository.createGodCameraChat()

            val chatId = response.data?.chat?.chatId
            XHSLog.infoAppLog(TAG, "createOrGetGodCameraChat: isSuccess=${response.isSuccess}, chatId=$chatId")

            if (response.isSuccess) {
                // A success response with no chat id hands an empty string to onSuccess.
                onSuccess(response.data?.chat?.chatId ?: "")
            } else {
                onFailure(response.msg ?: "")
            }
        }
    }

    /**
     * 设置删除后的图片列表更新
     */
    fun onPictureDeleted(imageId: String) {
        var snapshot: List<GodCameraPicture> = emptyList()
        val removed = synchronized(loadedPicturesList) {
            // removeAll reports whether at least one picture matched, and the copy is taken inside
            // the same lock so it matches that removal.
            loadedPicturesList.removeAll { it.imageId == imageId }.also { snapshot = loadedPicturesList.toList() }
        }
        // An id that matches nothing leaves the state unchanged.
        if (removed) {
            if (snapshot.isEmpty()) {
                // 删除后列表为空，调用 templates 接口
                viewModelScope.launch {
                    loadBloggerPicksForEmpty()
                }
            } else {
                _uiState.value = UiState.HasPictures(snapshot)
            }
        }
    }

    /**
     * 加载更多（无限滚动）
     */
    fun loadMore() {
        // Once the server has said there are no more pages, scrolling no longer sends requests.
        if (!hasMore) return
        loadPictures(isInitial = false)
    }

    /**
     * UI 状态密封类
     */
    sealed class UiState {
        object Loading : UiState()
        data class Empty(
            val bloggerPicks: List<BloggerPick> = emptyList(),
            val chooseSug: ChooseSug? = null,
        ) : UiState()
        data class HasPictures(val pictures: List<GodCameraPicture>) : UiState()
        data class Error(val msg: String) : UiState()
    }
}
