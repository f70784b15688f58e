/*
 * Album is a singleton service that opens the album picker and preview screens and hands picker
 * results back to the caller. launchAlbum stores the caller's callback in albumSelectResults under
 * a time-based key and passes that key to XhsAlbumActivity. chooseAlbumFileResult and
 * invokeCallback later find the callback by that key. For a successful pick, chooseAlbumFileResult
 * first fills in image size and MIME type, or video size adjusted for rotation, on a background
 * scheduler, then calls back on the main thread. setupWindowInsets is a separate helper for
 * windows that draw under the status bar.
 */
package com.lorvodex.xhs.v2.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.api.IAlbum
import com.lorvodex.xhs.v2.album.config.PreviewConfig
import com.lorvodex.xhs.v2.album.entities.FileChoosingParams
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.ui.choose.XhsAlbumActivity
import com.lorvodex.xhs.v2.album.ui.preview.ImagePreviewActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

@Service
object Album : IAlbum {
    /**
     * 相册的相册返回方式
     */
    enum class CallBackType(val type: Int) {
        /**
         * invokeCallback sends V2 to albumSelectResultsV2 and every other type to
         * albumSelectResults; Album never reads the Int value.
         */
        TYPE_RESULT_V1(1),
        TYPE_RESULT_V2(2),
    }

    /**
     * Callbacks keyed by the string that launchAlbum returns. An entry stays here until
     * chooseAlbumFileResult is called with removeCallBack true; invokeCallback never removes one.
     */
    @JvmField
    var albumSelectResults = ConcurrentHashMap<String, IAlbum.AlbumSelectResult>()

    /**
     * Album only reads this map, in invokeCallback; nothing here adds entries to it.
     */
    @JvmField
    var albumSelectResultsV2 = ConcurrentHashMap<String, IAlbum.AlbumSelectResultV2>()

    fun invokeCallback(
        callbackKey: String,
        callbackType: CallBackType
    ) {
        // Only onCancel is called, and the entry stays in its map; an unknown key does nothing.
        when (callbackType) {
            CallBackType.TYPE_RESULT_V2 -> {
                albumSelectResultsV2.get(callbackKey)?.onCancel()
            }

            else -> {
                albumSelectResults[callbackKey]?.onCancel()
            }
        }
    }

    override fun launchAlbum(
        context: Context, params: FileChoosingParams, callback: IAlbum.AlbumSelectResult
    ): String {
        // The key is unique only to the millisecond: a second launch in the same millisecond gets
        // the same key and replaces the first callback.
        val callbackKey = "album_callback_${System.currentTimeMillis()}"
        // The callback is registered before the activity starts, so it is already in the map when
        // a result comes back with this key.
        albumSelectResults[callbackKey] = callback
        val bundle = Bundle()
        bundle.putParcelable("album_select_config", params)
        // The activity gets both the params and the key through these extras.
        bundle.putString("callbackKey", callbackKey)
        val intent = Intent(context, XhsAlbumActivity::class.java)
        intent.putExtras(bundle)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        // The caller keeps this key to pass to invokeCallback.
        return callbackKey
    }

    // Add InsetsListener to handle navigation bar
    fun setupWindowInsets(window: Window) {
        val contentView = window.decorView
        // This listener replaces the default inset handling, so applySystemInsets calls
        // view.onApplyWindowInsets itself to keep the default padding.
        contentView.setOnApplyWindowInsetsListener { view, insets ->
            applySystemInsets(view, insets)
        }
        // Asks for an inset pass now, so the listener runs without waiting for the next inset
        // change.
        ViewCompat.requestApplyInsets(contentView)

        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Example: system insets (0, 63, 0, 126) come back as (0, 0, 0, 126), so the parent view gets
     * no top inset.
     */
    private fun applySystemInsets(
        view: View,
        insets: WindowInsets
    ): WindowInsets {
        // Apply the insets paddings to the view.
        val ins = view.onApplyWindowInsets(insets)
        // Keep the left, right and bottom insets and drop the top one.
        return ins.replaceSystemWindowInsets(
            ins.systemWindowInsetLeft, 0, ins.systemWindowInsetRight, ins.systemWindowInsetBottom
        )
    }


    @TryCatchReviewed
    fun chooseAlbumFileResult(
        selectResult: SelectResult,
        key: String,
        list: ArrayList<ImageBean>?,
        removeCallBack: Boolean = true,
        activity: android.app.Activity? = null
    ) {

        // Only the list is copied; the ImageBean objects are shared with the caller and are
        // changed in place on the worker thread.
        val selectList = list?.toCollection(ArrayList<ImageBean>())
        // With removeCallBack true, the result is delivered once and the entry is then gone. With
        // false, the entry stays for later calls. An unknown key returns without touching the
        // list.
        val selectImageResult: IAlbum.AlbumSelectResult =
            (if (removeCallBack) albumSelectResults.remove(key) else albumSelectResults[key])
                ?: return
        // A null list is passed straight to the callback on the calling thread, with no metadata
        // step.
        if (selectList == null) {
            selectImageResult.onSelectRes1(selectResult, selectList, activity)
        } else {
            // Metadata is read on a LightExecutor scheduler, and the callback runs on the main
            // thread. The subscription is UNBOUND, so it is not tied to any lifecycle. An error in
            // the stream reaches the empty error handler, and onSelectRes1 is not called.
            Observable.just(selectList).observeOn(LightExecutor.createShortIoSchedulerLegacy())
                .doOnNext { images ->
                    if (selectResult != SelectResult.SUCCESS) return@doOnNext
                    // Results other than SUCCESS skip metadata, but the list is still delivered.
                    images?.forEach { image: ImageBean ->
                        when {
                            // isImage is checked first, so an item with both flags is handled as
                            // an image. An item with neither flag is left as it is.
                            image.isImage -> try {
                                val options = BitmapFactory.Options().apply {
                                    // With bounds-only decoding, only the header is read and no
                                    // bitmap is allocated. If the file cannot be decoded,
                                    // BitmapFactory sets outWidth and outHeight to -1.
                                    inJustDecodeBounds = true
                                }
                                BitmapFactory.decodeFile(image.path, options)
                                image.width = options.outWidth
                                image.height = options.outHeight
                                image.mimeType = options.outMimeType
                            } catch (e: Exception) {
                                XHSLog.errorAppLogThrowable("xhs_album_Album", e)
                            }

                            image.isVideo -> {
                                val retriever = MediaMetadataRetriever()
                                try {
                                    retriever.setDataSource(image.path)
                                    var realWidth = 0
                                    var realHeight = 0
                                    // A missing value becomes "0", giving width 0. A non-numeric
                                    // value falls back to the bean's current width.
                                    try {
                                        /**
                                         * 方向需要参与转换，有的手机获取某些视频的宽高时会出现错误。
                                         */
                                        realWidth =
                                            Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                                                ?: "0")
                                    } catch (e: Exception) {
                                        XHSLog.errorAppLogThrowable("xhs_album_Album", e)
                                        realWidth = image.width
                                    }

                                    // Same fallback as width, but without logging.
                                    try {
                                        realHeight =
                                            Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                                                ?: "0")
                                    } catch (e: Exception) {
                                        realHeight = image.height
                                    }

                                    // A rotation that does not parse is not caught here. It goes
                                    // to the outer catch, and width and height stay unchanged.
                                    val degree =
                                        Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                                            ?: "0")
                                    // Example: 1920x1080 at rotation 90 gives 90 % 180 = 90, so
                                    // the bean is stored as 1080x1920. At 0, 180 or -180, the
                                    // order is kept.
                                    if (abs(degree) % 180 == 0) {
                                        image.width = realWidth
                                        image.height = realHeight
                                    } else {
                                        image.width = realHeight
                                        image.height = realWidth
                                    }
                                } catch (e: Exception) {
                                    XHSLog.errorAppLogThrowable("xhs_album_Album", e)
                                } finally {
                                    try {
                                        // Released in finally, so the retriever is freed even when
                                        // extraction throws.
                                        retriever.release()
                                    } catch (e: Exception) {
                                        XHSLog.errorAppLogThrowable("xhs_album_Album", e)
                                    }
                                }
                            }
                        }
                    }
                }.observeOn(AndroidSchedulers.mainThread()).`as`(
                    AutoDispose.autoDisposable(ScopeProvider.UNBOUND)
                ).subscribe({ images: ArrayList<ImageBean>? ->
                    selectImageResult.onSelectRes1(selectResult, images, activity)
                }) { throwable -> }
        }
    }

    /** 选图预览 */
    override fun startImagePreview(
        context: Context,
        preViewConfig: PreviewConfig,
        isCrop: Boolean
    ) {
        val intent = Intent(context, ImagePreviewActivity::class.java)
        // Same new-task rule as in launchAlbum for non-Activity contexts.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        intent.putExtra("album_preview_config", preViewConfig)
        intent.putExtra("album_preview_source", isCrop)
        context.startActivity(intent)
    }
}
