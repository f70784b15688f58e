/*
 * Backs a photo picker page that allows up to nine ordered selections. It reads image albums from
 * MediaStore, passes the chosen album's bucket to PhotoLoader, and turns each list the loader
 * emits into grid item models that carry a selection order and a disabled flag. Selection lives in
 * three shared pieces of state: selectedUris fixes the order, _photos holds the matching Photo
 * objects, and pendingUris keeps selected URIs whose photos have not yet appeared in a loaded
 * page. After each change to selectedUris, syncPhotoSelection or syncPhotosToItems reruns so the
 * grid's numbers stay in step. Once initialize starts the collectors, events from PhotoSelectEvent
 * drive reloads, clearing and picker visibility.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import android.content.ContentResolver
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.data.success
import com.lorvodex.base.terpsi.tracker.ITrackerProvider
import com.lorvodex.dot_agent_page.photoselectpage.albumpicker.albumlist.albumitem.Album
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.Photo
import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.PhotoItemModel
import com.lorvodex.utils.XYUtilsCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PhotoSelectPageViewModel : IViewModel<PhotoSelectModel, PhotoSelectEvent>(),
    ITrackerProvider {

    /**
     * Selected photos in selection order; togglePhotoSelection appends to it, and resolving
     * pending URIs re-sorts it by position in selectedUris.
     */
    internal val _photos = MutableStateFlow<List<Photo>>(emptyList())
    val photos: StateFlow<List<Photo>> = _photos.asStateFlow()

    /**
     * Paging source for the grid; initialize collects its photos flow into photoItems, and its
     * hasMore, loading and error flows are re-exposed below.
     */
    val loader = PhotoLoader()

    val hasMore: StateFlow<Boolean>
        get() = loader.hasMore

    val isLoading: StateFlow<Boolean>
        get() = loader.loading

    val isError: StateFlow<Boolean>
        get() = loader.error

    private val _albumsLoading = MutableStateFlow(false)
    val albumsLoading: StateFlow<Boolean> = _albumsLoading.asStateFlow()

    internal val _albums = MutableStateFlow<List<Album>>(emptyList())
    val albums: StateFlow<List<Album>> = _albums.asStateFlow()

    private val _selectedAlbum = MutableStateFlow<Album?>(null)
    val selectedAlbum: StateFlow<Album?> = _selectedAlbum.asStateFlow()

    internal val _pickerVisible = MutableStateFlow(false)
    val pickerVisible: StateFlow<Boolean> = _pickerVisible.asStateFlow()

    private val _photoItems = MutableStateFlow<List<PhotoItemModel>>(emptyList())
    val photoItems: StateFlow<List<PhotoItemModel>> = _photoItems.asStateFlow()

    /**
     * Selected URIs not yet matched to a loaded Photo; syncPhotosToItems consumes them page by
     * page and drops the rest once the loader reports no more pages.
     */
    private var pendingUris: List<String> = emptyList()

    /**
     * Position in this list is the selection order, so index 0 is shown as 1.
     */
    private val _selectedUris = MutableStateFlow<List<String>>(emptyList())
    val selectedUris: StateFlow<List<String>> = _selectedUris.asStateFlow()

    var sourceTag: String = ""
    var sourceType: String = ""
    var sourcePage: String = ""
    var sourceId: String = ""

    /**
     * Tracker fields read by SearchTargetTracker. They stay empty strings until set.
     */
    var pageId: String = ""
    var pageName: String = ""
    var keyword: String = ""
    var targetType: String = ""

    override fun initialize() {
        viewModelScope.launch {
            // The block ignores every emitted value.
            dataFlow.success().collect { }
        }
        viewModelScope.launch {
            event.refreshEvent.collect { refreshPhotos() }
        }
        viewModelScope.launch {
            // Clears the selected photo list together with the selected and pending URIs.
            event.cancelEvent.collect {
                _photos.value = emptyList()
                _selectedUris.value = emptyList()
                pendingUris = emptyList()
                // Resync so every grid item loses its order number and the disabled flag clears.
                syncPhotoSelection()
            }
        }
        viewModelScope.launch {
            event.enabledEvent.collect { _pickerVisible.value = it }
        }
        viewModelScope.launch {
            // Dismissing reloads the albums and the current album's first page.
            event.dismissEvent.collect { loadInitialData() }
        }
        viewModelScope.launch {
            // Each new page list from the loader rebuilds photoItems and also resolves pending
            // selections.
            loader.photos.collect { syncPhotosToItems(it) }
        }
    }

    override fun dispose() {
    }

    override fun createEvent(): PhotoSelectEvent {
        return PhotoSelectEvent()
    }

    /**
     * Both calls suspend, so the photo reload starts only after the album list has been published.
     */
    internal suspend fun loadInitialData() {
        loadAlbums()
        loadPhotos()
    }

    /**
     * Counts images per bucket in a single pass over MediaStore and publishes a list whose first
     * entry is the recent album with id -1.
     */
    private suspend fun loadAlbums() {
        withContext(Dispatchers.IO) {
            var recentCount = 0
            val context = XYUtilsCenter.getApp()
            val contentResolver: ContentResolver = context.contentResolver

            val projection = arrayOf(
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATE_ADDED
            )
            // Excludes GIFs and anything with a video/ MIME type.
            val selection = "${MediaStore.Images.ImageColumns.MIME_TYPE} != ? AND ${MediaStore.Images.ImageColumns.MIME_TYPE} NOT LIKE ?"
            val selectionArgs = arrayOf("image/gif", "video/%")
            // Newest first, so the first row seen for a bucket supplies that bucket's cover.
            val sortOrder = "${MediaStore.Images.ImageColumns.DATE_ADDED} DESC"

            val albumList = mutableListOf<Album>()
            // Maps bucket id to (name, cover URI, count); mutableMapOf keeps insertion order, so
            // buckets are listed by their newest image.
            val albumMap = mutableMapOf<Long, Triple<String, String, Int>>()

            var cursor: Cursor? = null
            try {
                cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )
                cursor?.use { cursor ->
                    val bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID)
                    val bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)
                    val imageIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)
                    while (cursor.moveToNext()) {
                        // Counts every matching row, which gives the recent album's total across
                        // all buckets.
                        recentCount++
                        val bucketId = cursor.getLong(bucketIdIndex)
                        val bucketName = cursor.getString(bucketNameIndex) ?: "未知相册"
                        val imageId = cursor.getLong(imageIdIndex)

                        val existing = albumMap[bucketId]
                        if (existing == null) {
                            val coverUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                imageId.toString()
                            ).toString()
                            albumMap[bucketId] = Triple(bucketName, coverUri, 1)
                        } else {
                            // Later rows only raise the count; e.g. rows from buckets 7, 7, 3 give
                            // {7: count 2, 3: count 1} and recentCount 3.
                            albumMap[bucketId] = Triple(existing.first, existing.second, existing.third + 1)
                        }
                    }
                }
            } catch (e: Exception) {
                // 查询失败时忽略，仍然添加最近项目相册
            } finally {
                cursor?.close()
            }

            // The first bucket inserted holds the newest image overall, so its cover is reused for
            // the recent album.
            val coverUri = albumMap.values.firstOrNull()?.second ?: ""
            val recentLabel = XYUtilsCenter.getApp().getString(R.string.message_recentProject_recentProjects)
            albumList.add(
                Album(
                    id = -1L, // 特殊ID表示最近项目
                    displayName = recentLabel,
                    coverUri = coverUri,
                    count = recentCount
                )
            )

            // 添加其他相册
            albumMap.forEach { (id, data) ->
                albumList.add(
                    Album(
                        id = id,
                        displayName = data.first,
                        coverUri = data.second,
                        count = data.third
                    )
                )
            }

            // The list is built on IO and assigned only on Main.
            withContext(Dispatchers.Main) {
                _albums.value = albumList
            }
        }
    }

    private suspend fun loadPhotos() {
        // Clearing first empties the grid while the new bucket loads.
        _photoItems.value = emptyList()
        // With no album selected this falls back to -1, the same id that the recent album uses.
        loader.loadBucket(_selectedAlbum.value?.id ?: -1L)
    }

    fun loadMorePhotos() {
        viewModelScope.launch {
            loader.loadNextPage()
        }
    }

    /**
     * Retries through the same loadNextPage call that paging uses.
     */
    fun retryLoadPhotos() {
        viewModelScope.launch {
            loader.loadNextPage()
        }
    }

    fun syncPhotosToItems(photos: List<Photo>) {
        val selectedUris = _selectedUris.value
        // Once nine photos are selected, every unselected item is disabled.
        val isMaxReached = selectedUris.size >= 9
        _photoItems.value = photos.map { photo ->
            val index = selectedUris.indexOf(photo.uri)
            val selected = index >= 0
            // Order is one-based: with selectedUris [a, b, c], the photo with uri b gets 2.
            val order = if (selected) index + 1 else null
            PhotoItemModel(
                photo = photo,
                selectOrder = order,
                isDisabled = isMaxReached && !selected
            )
        }

        // 处理待插入的URI：优先查找已经加载的照片
        if (pendingUris.isNotEmpty()) {
            // Pending URIs are matched only against the page list just emitted.
            val foundPhotos = pendingUris.mapNotNull { uri ->
                photos.find { it.uri == uri }
            }
            
            if (foundPhotos.isNotEmpty()) {
                // 直接添加找到的照片到列表
                val currentPhotos = _photos.value
                // Photos already in the selection list are skipped so repeated emissions do not
                // duplicate them.
                val newPhotos = foundPhotos.filter { photo ->
                    !currentPhotos.any { it.uri == photo.uri }
                }
                if (newPhotos.isNotEmpty()) {
                    val updatedPhotos = currentPhotos.toMutableList().apply {
                        addAll(newPhotos)
                        if (size > 1) {
                            // Sorting by position in the selectedUris snapshot keeps merged photos
                            // in selection order; e.g. selection [a, b], _photos [b] and found a
                            // give [a, b].
                            sortBy { selectedUris.indexOf(it.uri) }
                        }
                    }
                    _photos.value = updatedPhotos
                }
                // 从待处理列表中移除已找到的URI
                val foundUris = foundPhotos.map { it.uri }.toSet()
                val remaining = pendingUris.filterNot { foundUris.contains(it) }
                pendingUris = remaining
            }
            // 到达最后一页（hasMore = false）后清空待处理列表
            if (!loader.hasMore.value) {
                pendingUris = emptyList()
            }
        }
    }

    /**
     * Replaces the selection without touching _photos; every URI becomes pending and turns into a
     * photo as pages arrive.
     */
    fun updateSelectedUris(uris: List<String>) {
        _selectedUris.value = uris
        pendingUris = uris
    }

    fun switchAlbum(album: Album) {
        // Reselecting the current album does nothing; the initial null selection never matches, so
        // the first switch always reloads.
        if (_selectedAlbum.value?.id == album.id) return
        _selectedAlbum.value = album
        viewModelScope.launch {
            loadPhotos()
        }
    }

    /**
     * Stale selections are removed before albums and photos are reloaded.
     */
    suspend fun refreshPhotos() {
        cleanupInvalidSelectedPhotos()
        loadAlbums()
        loadPhotos()
    }

    private suspend fun cleanupInvalidSelectedPhotos() {
        val currentSelected = _selectedUris.value
        if (currentSelected.isEmpty()) return

        val validSelected = withContext(Dispatchers.IO) {
            // 过滤掉已无法查询到的图片
            val contentResolver = XYUtilsCenter.getApp().contentResolver
            currentSelected.filter { uri ->
                try {
                    // A URI stays selected only if querying it returns at least one row; a null
                    // cursor or any exception drops it.
                    contentResolver.query(
                        Uri.parse(uri),
                        arrayOf(MediaStore.Images.ImageColumns._ID),
                        null,
                        null,
                        null
                    )?.use { it.moveToFirst() } ?: false
                } catch (e: Exception) {
                    false
                }
            }
        }
        // Nothing was removed, so the state flows are left untouched.
        if (validSelected.size == currentSelected.size) return

        val validUriSet = validSelected.toSet()
        _selectedUris.value = validSelected
        // _photos is trimmed to match the surviving URIs.
        _photos.value = _photos.value.filter { photo -> validUriSet.contains(photo.uri) }
    }

    /**
     * Photos already in the grid go straight into _photos, and the remaining URIs wait in
     * pendingUris.
     */
    fun selectUris(uriList: List<String>) {
        _selectedUris.value = uriList
        val currentPhotos = _photoItems.value.map { it.photo }
        val currentUriSet = currentPhotos.map { it.uri }.toSet()
        
        val foundUris = uriList.filter { it in currentUriSet }
        val missingUris = uriList.filterNot { it in currentUriSet }
        
        // foundUris keeps the order of uriList, so _photos follows the selection order.
        _photos.value = foundUris.mapNotNull { uri ->
            currentPhotos.find { it.uri == uri }
        }
        
        syncPhotoSelection()
        
        pendingUris = missingUris
    }

    fun syncPhotoSelection() {
        val selectedUris = _selectedUris.value
        val isMaxReached = selectedUris.size >= 9
        // Unlike syncPhotosToItems, this copies the existing items and leaves _photos and
        // pendingUris alone.
        val updatedItems = _photoItems.value.map { item ->
            val index = selectedUris.indexOf(item.photo.uri)
            val order = if (index >= 0) index + 1 else null
            val selected = order != null
            item.copy(
                selectOrder = order,
                isDisabled = isMaxReached && !selected
            )
        }
        _photoItems.value = updatedItems
    }

    fun togglePhotoSelection(photo: Photo) {
        val currentList = _photos.value.toMutableList()
        val currentUris = _selectedUris.value.toMutableList()

        // Membership is checked by photoId, while the URI list is edited by uri.
        val existingIndex = currentList.indexOfFirst { it.photoId == photo.photoId }
        if (existingIndex >= 0) {
            currentList.removeAt(existingIndex)
            currentUris.remove(photo.uri)
        } else {
            // A tenth photo is refused: a message event is emitted in a coroutine because emit
            // suspends, and no state changes.
            if (currentUris.size >= 9) {
                viewModelScope.launch {
                    event.messageEvent.emit("每次最多上传9张图")
                }
                return
            } else {
                currentList.add(photo)
                currentUris.add(photo.uri)
            }
        }

        _photos.value = currentList.toList()
        _selectedUris.value = currentUris.toList()
        // Refreshes the order numbers; removing b from [a, b, c] renumbers c from 3 to 2.
        syncPhotoSelection()
    }

    fun togglePicker() {
        _pickerVisible.value = !_pickerVisible.value
    }

    fun closePicker() {
        _pickerVisible.value = false
    }

    /** 仅授予了部分照片访问权限（Android 14 起的「选择照片」）时展示提示 */
    val showPartialPermissionTip: StateFlow<Boolean> = MutableStateFlow(
        Build.VERSION.SDK_INT >= 34 &&
            ContextCompat.checkSelfPermission(XYUtilsCenter.getApp(), "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(XYUtilsCenter.getApp(), "android.permission.READ_MEDIA_IMAGES") !=
            PackageManager.PERMISSION_GRANTED
    )
}
