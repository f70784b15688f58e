/*
 * Loads albums and their media from the device media store and hands them out as RxJava
 * observables. loadAlbums and the loadMedia methods store the subscriber's emitter and ask a
 * collection to run a query. The collection answers through onAlbumLoad or onPageLoad with a
 * cursor, whose rows are turned into beans on the scheduler from getScheduler and pushed to the
 * stored emitter. The main album list is built first; when it is non-empty, optional video and
 * favorite albums are queried next and inserted at index 1, and the list is emitted only after
 * both loading flags are cleared. release disposes the pending pipelines.
 */
package com.lorvodex.redalbum.repository

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import com.lorvodex.redalbum.async.AlbumAsync
import com.lorvodex.redalbum.callback.IAlbum
import com.lorvodex.redalbum.callback.QueryMediaFunction
import com.lorvodex.redalbum.config.XhsAlbumDataConfig
import com.lorvodex.redalbum.model.AlbumBean
import com.lorvodex.redalbum.model.MediaBean
import com.lorvodex.redalbum.model.XhsScanMedia
import com.lorvodex.redalbum.util.AlbumConst
import com.lorvodex.redalbum.util.AlbumTrackerUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Emitter
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.InputStream
import java.util.LinkedList

/**
 * 相册获取仓库，可以从这里获取系统相册
 */
open class XhsAlbumLoader(private val context: Context, var config: XhsAlbumDataConfig) : IAlbum {

    companion object {
        private const val TAG = "XhsAlbumRepo"
    }

    /**
     * Starts at -1 so the first page cursor is always accepted; onPageLoad keeps the hashCode of
     * the last cursor it read here.
     */
    private var lastCursorHash = -1
    var currentAlbum: AlbumBean? = null
    /**
     * Set after the first album query, so later loadAlbums subscriptions only register a new
     * emitter and get data only when emitAlbums runs again.
     */
    var hasScanAlbum = false
    var albumDisposable: Disposable? = null
    @Volatile
    var videoAlbumDisposable: Disposable? = null
    @Volatile
    var mediaDisposable: Disposable? = null
    /**
     * Records the query mode last chosen by loadMedia or loadMediaByPage.
     */
    private var queryFunction = QueryMediaFunction.QUERY_ALL
    @Volatile
    var albumEmitter: Emitter<List<AlbumBean>>? = null
    @Volatile
    var mediaEmitter: Emitter<XhsScanMedia>? = null

    private var favoriteCollection: FavoriteCollection? = null

    @Volatile
    var favoriteDisposable: Disposable? = null

    /**
     * Lazy, so the video collection is built only when the video album is enabled or a subclass
     * calls getVideoAlbumCollection.
     */
    private val videoAlbumCollectionLazy = lazy {
        VideoAlbumCollection(context)
    }

    private val albumCollection = AlbumCollection(context, config.mediaType).also {
        it.setAlbumCallbacks(this)
    }

    private val mediaCollection = MediaCollection(context, config.mediaType).also {
        it.setAlbumCallbacks(this)
    }

    /**
     * Shared result list: subscribeAlbums replaces its content, the video and favorite pipelines
     * insert into it, and emitAlbums passes this same instance to the subscriber.
     */
    private val albums = LinkedList<AlbumBean>()

    /**
     * The video album is added only when mediaType is 0 and the config asks for it; the favorite
     * album also needs Android 11 or later.
     */
    private var showSingleVideoAlbum: Boolean = config.mediaType == 0 && config.needVideoAlbum
    private var showFavoriteAlbum: Boolean = config.loadFavoriteAlbum && AlbumConst.isAndroid11OrLater

    init {
        if (showSingleVideoAlbum) {
            getVideoAlbumCollection().setAlbumCallbacks(this)
        }
    }

    /**
     * judgeScanAlbumEnd emits the album list only when both of these flags are false.
     */
    var videoAlbumLoading = false
    var favoriteAlbumLoading = false

    protected fun getContext() = context

    protected fun getVideoAlbumCollection() = videoAlbumCollectionLazy.value

    /**
     * Builds the favorite collection on the first call, caches it and registers this loader as its
     * callback; marked as needing API level R.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    protected fun getFavoriteCollection() = favoriteCollection
        ?: FavoriteCollection(context).also {
            favoriteCollection = it
            it.setAlbumCallbacks(this)
        }

    /**
     * The optimizeThread switch chooses the AlbumAsync scheduler; otherwise cursor reading and
     * list updates run on the main thread.
     */
    protected fun getScheduler(): Scheduler {
        return if (config.abConfig.optimizeThread) {
            AlbumAsync.scheduler
        } else {
            AndroidSchedulers.mainThread()
        }
    }


    /**
     * Each subscription replaces albumEmitter and queries only the first time. The stream is never
     * completed here; values arrive later through emitAlbums.
     */
    fun loadAlbums(): Observable<List<AlbumBean>> {
        XHSLog.i(TAG, "loadAlbums")
        return Observable.create { emitter ->
            albumEmitter = emitter
            XHSLog.i(TAG, "loadAlbums hasScanAlbum = $hasScanAlbum")
            if (!hasScanAlbum) {
                albumCollection.loadAlbums()
                hasScanAlbum = true
            }
        }
    }

    /**
     * supportPaging in the config decides between one full query and a query for the page pageNum.
     */
    fun loadMediaAuto(album: AlbumBean, pageNum: Int): Observable<XhsScanMedia> {
        return if (config.supportPaging) {
            loadMediaByPage(album, pageNum)
        } else {
            loadMedia(album)
        }
    }

    fun loadMedia(album: AlbumBean): Observable<XhsScanMedia> {
        XHSLog.i(TAG, "loadMedia $album")
        this.queryFunction = QueryMediaFunction.QUERY_ALL
        // Nothing is queried until subscription; the result comes back through onPageLoad, which
        // reads currentAlbum set here.
        return Observable.create {
            mediaEmitter = it
            album.onlyShowImg = false
            currentAlbum = album
            mediaCollection.loadMedia(album, QueryMediaFunction.QUERY_ALL)
        }
    }

    /**
     * 根据页面加载
     */
    fun loadMediaByPage(album: AlbumBean, pageNum: Int): Observable<XhsScanMedia> {
        XHSLog.i(TAG, "loadMediaByPage $album, $pageNum")
        this.queryFunction = QueryMediaFunction.QUERY_BY_PAGE
        return Observable.create {
            mediaEmitter = it
            album.onlyShowImg = false
            currentAlbum = album
            // The page size comes from config.perPageCount.
            mediaCollection.loadMedia(album, QueryMediaFunction.QUERY_BY_PAGE, pageNum, config.perPageCount)
        }
    }

    /**
     * The video flag is checked first, so a cursor flagged both video and favorite is handled as
     * the video album.
     */
    override fun onAlbumLoad(cursor: Cursor?, isVideoAlbum: Boolean, isFavoriteAlbum: Boolean) {
        XHSLog.i(TAG, "onAlbumLoad, $isVideoAlbum, $isFavoriteAlbum")
        if (isVideoAlbum) {
            subscribeVideoAlbum(cursor)
        } else {
            if (isFavoriteAlbum) {
                handleFavoriteAlbumLoad(cursor)
            } else {
                subscribeAlbums(cursor)
            }
        }
    }

    /**
     * Reads the first row of the favorite cursor as one album and inserts it into the shared list.
     */
    private fun handleFavoriteAlbumLoad(data: Cursor?) {
        XHSLog.i(TAG, "favoriteAlbumLoadFinish")
        favoriteDisposable?.dispose()
        favoriteDisposable =  Observable.just<Cursor>(data)
            .observeOn(getScheduler())
            .map { cursor ->
                var albumBean: AlbumBean? = null
                if (cursor.moveToFirst()) {
                    if (data != null) {
                        albumBean = AlbumBean.fromCursor(data)
                    }
                }
                albumBean
            }
            .doOnNext {
                // Inserted only when the list holds more than one album, the bean differs from the
                // one at index 1 and its count is non-zero. Example: [A, B, C] with a favorite F
                // of count 5 becomes [A, F, B, C].
                if (it != null && albums.size > 1 && !(albums[1] == it) && it.count != 0L) {
                    it.setFavoriteAlbum(true)
                    albums.add(1, it)
                }
            }
            .subscribe({}, {
                favoriteAlbumLoading = false
                judgeScanAlbumEnd()
                if (data != null && !data.isClosed) {
                    data.close()
                }
                XHSLog.errorAppLogThrowable(TAG, it)
            }, {
                favoriteAlbumLoading = false
                judgeScanAlbumEnd()
                if (data != null && !data.isClosed) {
                    data.close()
                }
            })
    }

    /**
     * Same flow as the favorite album, but the first row is marked as the video album.
     */
    private fun subscribeVideoAlbum(data: Cursor?) {
        videoAlbumDisposable?.dispose()
        videoAlbumDisposable = Observable.just<Cursor>(data)
            .observeOn(getScheduler())
            .map { cursor ->
                var albumBean: AlbumBean? = null
                if (cursor.moveToFirst()) {
                    if (data != null) {
                        albumBean = AlbumBean.fromCursor(data)
                    }
                }
                albumBean
            }
            .doOnNext {
                // When both optional albums are inserted, each goes to index 1, so the one that
                // finishes later ends up in front of the other.
                if (it != null && albums.size > 1 && !(albums[1] == it) && it.count != 0L) {
                    it.isVideoAlbum = true
                    albums.add(1, it)
                }
            }
            .subscribe({}, {
                videoAlbumLoading = false
                judgeScanAlbumEnd()
                if (data != null && !data.isClosed) {
                    data.close()
                }
                XHSLog.errorAppLogThrowable(TAG, it)
            }, {
                videoAlbumLoading = false
                judgeScanAlbumEnd()
                if (data != null && !data.isClosed) {
                    data.close()
                }
            })
    }

    /**
     * Runs after each optional query ends; with both queries started, only the second one to
     * finish triggers the emission.
     */
    private fun judgeScanAlbumEnd() {
        XHSLog.i(TAG, "judgeScanAlbumEnd, $favoriteAlbumLoading, $videoAlbumLoading")
        if (!favoriteAlbumLoading && !videoAlbumLoading) {
            emitAlbums()
        }
    }

    /**
     * Builds the main album list from every row of the cursor and then starts the optional
     * queries.
     */
    private fun subscribeAlbums(data: Cursor?) {
        XHSLog.i(TAG, "albumLoadFinish " + albumDisposable + " " + albumDisposable?.isDisposed)
        albumDisposable?.dispose()
        albumDisposable = Observable.just<Cursor>(data)
            .observeOn(getScheduler())
            .map {
                XHSLog.i(TAG, "albumLoadFinish map start " + albumDisposable + " " + albumDisposable?.isDisposed)
                val list = LinkedList<AlbumBean>()
                // Rewinds to before the first row, so the while loop reads every row even if the
                // cursor was moved before it arrived.
                if (it.position >= 0) {
                    it.moveToPosition(-1)
                }
                while (it.moveToNext()) {
                    addAlbumFromCursor(it, list)
                }
                XHSLog.i(TAG, "albumLoadFinish map finish " + albumDisposable + " " + albumDisposable?.isDisposed)
                list
            }
            .doOnNext {
                albums.clear()
                albums.addAll(it)
                XHSLog.i(TAG, "albumLoadFinish do on next size = " + albums.size + ", showSingleVideoAlbum = $showSingleVideoAlbum, $showFavoriteAlbum")
                // With albums found, emission waits for the optional queries; with none, the empty
                // list is emitted at once and no optional query runs.
                if (albums.isNotEmpty()) {
                    if (showSingleVideoAlbum) {
                        videoAlbumLoading = true
                        getVideoAlbumCollection().loadVideoAlbums()
                    }
                    // Checks the API level again because getFavoriteCollection needs API level R.
                    if (showFavoriteAlbum && AlbumConst.isAndroid11OrLater) {
                        favoriteAlbumLoading = true
                        getFavoriteCollection().loadFavorites()
                    }
                    if (!showSingleVideoAlbum && !showFavoriteAlbum) {
                        emitAlbums()
                    }
                } else {
                    emitAlbums()
                }
                // The rows have been copied into beans by now, so the cursor can be closed here.
                if (data != null && !data.isClosed) {
                    data.close()
                }
            }
            .subscribe({}, {
                // On failure the shared list is emitted as it stands, which can still hold the
                // result of an earlier scan.
                emitAlbums()
                if (data != null && !data.isClosed) {
                    data.close()
                }
                XHSLog.errorAppLogThrowable(TAG, it)
            })
    }


    /**
     * Turns one page cursor into media beans and emits them with currentAlbum and the page number.
     */
    override fun onPageLoad(cursor: Cursor?, pageNum: Int) {
        XHSLog.i(TAG, "onAlbumMediaLoad $pageNum")
        cursor?.let {
            // A cursor whose hashCode equals the last one is skipped, so the same cursor delivered
            // twice is not read or emitted again.
            if (lastCursorHash == cursor.hashCode()) {
                XHSLog.i(TAG, "onAlbumMediaLoad hashcode is same")
                return
            }
            lastCursorHash = cursor.hashCode()
            // Disposing the previous pipeline drops any page that is still being read when a new
            // cursor arrives.
            mediaDisposable?.dispose()
            mediaDisposable =  Observable.just(cursor)
                .observeOn(getScheduler())
                .map {
                    val list = ArrayList<MediaBean>()
                    // moveToFirst reads the first row and moveToNext reads the rest, so each row
                    // is read once.
                    if (cursor.moveToFirst()) {
                        addMediaFromCursor(cursor, list)
                    }
                    while (cursor.moveToNext()) {
                        addMediaFromCursor(cursor, list)
                    }
                    list
                }
                .subscribe({
                    XHSLog.i(TAG, "onAlbumMediaLoad end list size = " + it.size)
                    val album = currentAlbum
                    // Nothing is emitted when no album was set by loadMedia or loadMediaByPage.
                    if (album != null) {
                        mediaEmitter?.onNext(XhsScanMedia(it, album, pageNum))
                    }
                    if (!cursor.isClosed) {
                        cursor.close()
                    }
                }, {
                    if (!cursor.isClosed) {
                        cursor.close()
                    }
                    XHSLog.errorAppLogThrowable(TAG, it)
                }, {

                })
        }
    }

    @WorkerThread
    private fun addAlbumFromCursor(cursor: Cursor, allAlbumList: MutableList<AlbumBean>) {
        allAlbumList.add(AlbumBean.fromCursor(cursor))
    }

    /**
     * 记录媒体
     */
    @TryCatchReviewed
    private fun addMediaFromCursor(cursor: Cursor, list: ArrayList<MediaBean>) {
        val mediaBean = MediaBean.fromCursor(cursor)
        val mediaFile = File(mediaBean.path)
        if (mediaFile.exists()) {
            list.add(mediaBean)
        } else {
            //如果查出的媒体文件不存在，尝试通过Uri打开
            var isSuccess = false
            var exceptionMsg: String? = null
            val uri : Uri?
            uri = getMediaUri(mediaBean)
            // With an id of zero or below there is no Uri, so the bean is dropped with isSuccess
            // false and no message.
            if (uri != null) {
                var inputStream: InputStream? = null
                try {
                    inputStream = context.contentResolver.openInputStream(uri)
                    if (inputStream != null) {
                        list.add(mediaBean)
                        isSuccess = true
                    } else {
                        exceptionMsg = "openInputStream failed"
                    }
                } catch (e: Exception) {
                    XHSLog.errorAppLogThrowable(TAG, e)
                    exceptionMsg = e.message.toString()

                } finally {
                    inputStream?.apply {
                        try {
                            close()
                        } catch (e: Exception) {
                            XHSLog.errorAppLogWithThrowable(TAG, "Failed to close InputStream", e)
                        }
                    }
                }
            }
            // 上报埋点
            AlbumTrackerUtils.trackAlbumError(mediaBean.path, isSuccess, exceptionMsg)

            // Tracking above runs for every missing file whether or not the Uri worked; only
            // failures also get a warning log.
            if (!isSuccess) {

                XHSLog.warnAppLog(TAG, "Image doesn't exist and the path is:${mediaBean.path}, uri: $uri," +
                        "reason: $exceptionMsg")
            }
        }
    }

    /**
     * 根据媒体id获取Uri
     */
    private fun getMediaUri(media: MediaBean): Uri? {
        // Appends the id to the external-volume video or image content Uri. Example: image id 42
        // gives the external images Uri with /42 appended.
        if (media.id <= 0) {
            return null
        }
        val uri = if (media.isVideo) {
            ContentUris.withAppendedId(
                MediaStore.Video.Media.getContentUri("external"), media.id
            )
        } else {
            ContentUris.withAppendedId(
                MediaStore.Images.Media.getContentUri("external"), media.id
            )
        }
        return uri
    }

    /**
     * Disposes the pending pipelines; the video and favorite pipelines are disposed only when
     * those albums are enabled, and the stored emitters are kept.
     */
    fun release() {
        XHSLog.i(TAG, "release")
        albumDisposable?.dispose()
        albumDisposable = null
        if (showSingleVideoAlbum) {
            videoAlbumDisposable?.dispose()
            videoAlbumDisposable = null
        }
        if (showFavoriteAlbum) {
            favoriteDisposable?.dispose()
            favoriteDisposable = null
        }
        mediaDisposable?.dispose()
        mediaDisposable = null
    }

    /**
     * Hands the shared list itself to the last stored subscriber; later inserts change what that
     * subscriber holds.
     */
    private fun emitAlbums() {
        XHSLog.i(TAG, "scanAlbumEnd size = " + albums.size)
        albumEmitter?.onNext(albums)
    }
}
