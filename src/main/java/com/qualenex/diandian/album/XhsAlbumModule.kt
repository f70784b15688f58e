/*
 * Exposes album multi-select and photo taking to React Native JavaScript and returns each pick as
 * a JSON object through the caller's promise. Both entry points hand a callback to the shared
 * ReactNativeFileChooser. The chooser gets activity results only because initialize registers this
 * module as an activity listener, and onCatalystInstanceDestroy removes it again. When the
 * callback fires, parseResults runs on an IO scheduler while a progress dialog is shown. The
 * promise is then resolved or rejected on the main thread. When the host is destroyed, the
 * albumCache directory that holds resized copies is deleted and the chooser's pending callback is
 * cleared.
 */
package com.qualenex.diandian.album

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.google.gson.Gson
import com.qualenex.common.utils.XhsFileHelper
import com.qualenex.diandian.album.entities.RnAlbumResponse
import com.qualenex.diandian.album.entities.RnImageChoosingParams
import com.qualenex.diandian.album.entities.RnPhotoTakingParams
import com.qualenex.diandian.album.entities.SelectedItem
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.async.run.task.XYRunnable
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.v2.album.SelectResult
import com.lorvodex.xhs.v2.album.entities.ImageBean
import com.lorvodex.xhs.v2.album.util.ImageUtils
import com.lorvodex.xhstheme.view.ProgressNormalDialog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import java.io.File
import java.util.ArrayList

@ReactModule(name = XhsAlbumModule.NAME)
class XhsAlbumModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), ActivityEventListener {

    /**
     * Holds the pending FileChoosingCallback for both chooseMultiFile and takePhoto, so results
     * are routed through this one instance.
     */
    private var reactNativeFileChooser: ReactNativeFileChooser = ReactNativeFileChooser()

    private val rnAlbumListener: LifecycleEventListener = object : LifecycleEventListener {
        override fun onHostResume() {
        }

        override fun onHostPause() {
        }

        // The cache is deleted on an IO thread, and it is the same albumCache directory that
        // handleResize writes to, so file URIs of resized images returned earlier stop resolving
        // after this runs.
        override fun onHostDestroy() {
            // 清除缓存根目录
            LightExecutor.executeOnIo(object : XYRunnable("rn_cc") {
                override fun execute() {
                    val albumCacheDir = XhsFileHelper.getXhsExternalPrivateDir("albumCache")
                    if (albumCacheDir != null && albumCacheDir.exists()) {
                        FileUtils.deleteDir(albumCacheDir)
                    }
                }
            })

            // 清空图片选择回调
            reactNativeFileChooser.clearCallback()
        }

    }

    override fun getName(): String {
        return NAME
    }

    /**
     * 相册多选的入口
     */
    @ReactMethod
    fun chooseMultiFile(options: ReadableMap, promise: Promise) {
        XHSLog.infoAppLog(TAG, "chooseMultiFile")
        chooseFile(promise, options)
    }

    /**
     * 拍照的入口
     */
    @ReactMethod
    fun takePhoto(options: ReadableMap, promise: Promise) {
        XHSLog.infoAppLog(TAG, "takePhoto")
        val requestParams = parsePhotoTakingParams(options)
        val activity = reactContext.currentActivity
        // The callback is invoked later, from onActivityResult, once the chooser receives the
        // camera result.
        reactNativeFileChooser.takePhoto(activity, object : ReactNativeFileChooser.FileChoosingCallback {
            override fun onResult(
                result: SelectResult,
                selectedImageList: ArrayList<ImageBean>?
            ) {
                val progressDialog = ProgressNormalDialog.create(activity)
                progressDialog.showIfActive()
                // Emits one JSONObject and completes; building it reads EXIF data and may compress
                // images, hence the IO scheduler, while the dialog and promise are handled back on
                // the main thread. Disposal is tied to the activity only when it is a
                // ScopeProvider, otherwise the subscription is unbound.
                Observable.create<JSONObject> { emitter ->
                    emitPhotoResults(result, selectedImageList, requestParams, emitter)
                }.subscribeOn(LightExecutor.createShortIoScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(
                        AutoDispose.autoDisposable(
                            if (activity is ScopeProvider) activity as ScopeProvider
                            else ScopeProvider.UNBOUND
                        )
                    )
                    .subscribe(
                        { onPhotoParseSuccess(progressDialog, promise, it) },
                        { onPhotoParseError(progressDialog, promise, it) })
            }
        })
    }

    override fun initialize() {
        super.initialize()
        // Without this registration onActivityResult is never called and the chooser callbacks
        // never fire.
        reactContext.addActivityEventListener(this)
        reactContext.addLifecycleEventListener(rnAlbumListener)
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        reactContext.removeActivityEventListener(this)
        reactContext.removeLifecycleEventListener(rnAlbumListener)
    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // The activity argument is ignored; the chooser is given the React context instead.
        reactNativeFileChooser.onActivityResult(reactContext, requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
    }

    private fun chooseFile(promise: Promise, params: ReadableMap) {
        val requestParams = parseImageChoosingParams(params)
        val activity = reactContext.currentActivity

        reactNativeFileChooser.startFileChooser(
            activity,
            requestParams,
            object : ReactNativeFileChooser.FileChoosingCallback {
                override fun onResult(
                    result: SelectResult,
                    selectedImageList: ArrayList<ImageBean>?
                ) {
                    XHSLog.infoAppLog(
                        TAG, "onResult, code = " + result
                                + ", result = " + selectedImageList
                    )
                    val progressDialog = ProgressNormalDialog.create(activity)
                    progressDialog.showIfActive()
                    Observable.create<JSONObject> { emitter ->
                        emitResults(result, selectedImageList, requestParams, emitter)
                    }.subscribeOn(LightExecutor.createShortIoScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(
                            AutoDispose.autoDisposable(
                                if (activity is ScopeProvider) activity as ScopeProvider
                                else ScopeProvider.UNBOUND
                            )
                        )
                        .subscribe(
                            { onParseSuccess(progressDialog, promise, it) },
                            { onParseError(progressDialog, promise, it) })
                }
            })
    }

    private fun emitResults(
        result: SelectResult,
        selectedImageList: ArrayList<ImageBean>?,
        requestParams: RnImageChoosingParams,
        emitter: ObservableEmitter<JSONObject>
    ) {
        // Passing true means a cancelled album pick echoes back the preselected items rather than
        // an empty list.
        emitter.onNext(
            parseResults(
                true,
                result,
                selectedImageList,
                requestParams.image,
                requestParams.preSelectList
            )
        )
        emitter.onComplete()
    }

    private fun emitPhotoResults(
        result: SelectResult,
        selectedImageList: ArrayList<ImageBean>?,
        requestParams: RnPhotoTakingParams,
        emitter: ObservableEmitter<JSONObject>
    ) {
        // Photo parameters are copied into an Image so the same resize path as album picks
        // applies; parseResults and handleResize read only maxWidth and maxHeight.
        val imageParams = RnImageChoosingParams.Image()
        imageParams.maxWidth = requestParams.maxWidth
        imageParams.maxHeight = requestParams.maxHeight
        imageParams.quality = requestParams.quality

        // Passing false makes a cancelled capture return an empty imageList with result 0,
        // ignoring preSelectList.
        emitter.onNext(
            parseResults(
                false,
                result,
                selectedImageList,
                imageParams,
                requestParams.preSelectList
            )
        )
        emitter.onComplete()
    }

    private fun onParseSuccess(
        progressDialog: ProgressNormalDialog?,
        promise: Promise,
        ret: JSONObject?
    ) {
        XHSLog.infoAppLog(TAG, "parseResults success")
        progressDialog?.dismiss()
        // The emitter only ever sends a non-null object, so the assertion holds for values from
        // emitResults.
        promise.resolve(ReactNativeJson.convertJsonObject(ret!!))
    }

    private fun onParseError(
        progressDialog: ProgressNormalDialog?,
        promise: Promise,
        e: Throwable?
    ) {
        XHSLog.errorAppLogWithThrowable(TAG, "parseResults fail", e)
        progressDialog?.dismiss()
        promise.reject(e)
    }

    /**
     * Same as onParseSuccess but without logging.
     */
    private fun onPhotoParseSuccess(
        progressDialog: ProgressNormalDialog?,
        promise: Promise,
        ret: JSONObject?
    ) {
        progressDialog?.dismiss()
        promise.resolve(ReactNativeJson.convertJsonObject(ret!!))
    }

    private fun onPhotoParseError(
        progressDialog: ProgressNormalDialog?,
        promise: Promise,
        e: Throwable?
    ) {
        progressDialog?.dismiss()
        promise.reject(e)
    }

    /**
     * Fills geoBean only when EXIF holds a latitude and longitude; any exception is printed and
     * swallowed, so a bad file leaves the coordinates unset instead of failing the whole parse.
     */
    private fun getImageGeo(item: SelectedItem, path: String) {
        try {
            val exif = ExifInterface(File(path).path)
            val latlong = FloatArray(2)
            if (exif.getLatLong(latlong)) {
                item.geoBean.latitude = latlong[0].toDouble()
                item.geoBean.longitude = latlong[1].toDouble()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the path of a compressed copy, or null to mean keep the original; null also results
     * when the albumCache directory is unavailable, and whatever compressImage returns is used as
     * is.
     */
    private fun handleResize(
        image: RnImageChoosingParams.Image,
        bean: ImageBean
    ): String? {
        if (useOriginal(bean, image.maxWidth, image.maxHeight)) {
            return null
        }

        val albumCacheDir = XhsFileHelper.getXhsExternalPrivateDir("albumCache")
        if (albumCacheDir != null) {
            val resizeFile =
                albumCacheDir.resolve(System.currentTimeMillis().toString() + ".jpg")

            return ImageUtils.compressImage(
                image.maxWidth,
                image.maxHeight,
                bean.path,
                resizeFile
            )
        }
        return null
    }

    /**
     * Builds the response in one of three cases: a cancel, a non-empty selection, or nothing. The
     * response starts with result 0. For example, cancelling the album with two preselected items
     * gives result 0 and those two items. Picking three images gives result 1 and three items.
     * Gson serialises the response, which is re-parsed into a JSONObject; a failure there yields
     * an empty object rather than an error.
     */
    fun parseResults(
        isFromImageLib: Boolean,
        result: SelectResult,
        selectedList: ArrayList<ImageBean>?,
        image: RnImageChoosingParams.Image,
        preSelectList: List<SelectedItem>
    ): JSONObject {
        val response = RnAlbumResponse()
        response.result = 0

        if (result == SelectResult.CANCEL) {
            if (isFromImageLib) {
                response.imageList += preSelectList
            }
        } else if (!selectedList.isNullOrEmpty()) {
            val selectItemList: MutableList<SelectedItem> = ArrayList(selectedList.size)

            for (bean in selectedList) {
                val selectItem = SelectedItem()
                // originPathUriString always points at the picked file, while pathUriString may
                // later be replaced by the resized copy.
                selectItem.originPathUriString = Uri.fromFile(File(bean.path)).toString()
                selectItem.type = bean.mimeType
                selectItem.width = bean.width
                selectItem.height = bean.height
                selectItem.pathUriString = Uri.fromFile(File(bean.path)).toString()
                selectItem.duration = bean.duration.toInt()

                // Only images get geo data and resizing; videos keep their original path and size.
                if (bean.isImage) {
                    val path = File(bean.path).path
                    getImageGeo(selectItem, path)

                    // 图片裁剪
                    val cachePath = handleResize(image, bean)
                    if (cachePath != null) {
                        // 只读取压缩后图片的尺寸和类型，不解码像素
                        val queryOpts = BitmapFactory.Options()
                        // Bounds-only decoding reads the dimensions and MIME type of the
                        // compressed file without allocating pixels, so the reported size matches
                        // the file actually returned.
                        queryOpts.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(cachePath, queryOpts)
                        selectItem.width = queryOpts.outWidth
                        selectItem.height = queryOpts.outHeight
                        // Keeps the picked file's MIME type when the decoder reports none.
                        selectItem.type = queryOpts.outMimeType ?: selectItem.type
                        selectItem.pathUriString = Uri.fromFile(File(cachePath)).toString()
                    }
                }

                selectItemList.add(selectItem)
            }

            response.imageList += selectItemList
            // result becomes 1 only when at least one item was converted.
            if (response.imageList.isNotEmpty()) {
                response.result = 1
            }
        }

        return try {
            JSONObject(Gson().toJson(response, RnAlbumResponse::class.java))
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * True means skip compression. Example: targets 1080x1920 and an image of 1000x1500 give true,
     * because both targets are strictly larger. An image of exactly 1080 wide gives false. With
     * targets 1080x0, step 3 compares 0 > height, which fails, so the image is handed to
     * compression.
     */
    private fun useOriginal(bean: ImageBean, targetWidth: Int, targetHeight: Int): Boolean {
        // 0. 非图片不压缩
        if (!bean.mimeType.startsWith("image", ignoreCase = true)) {
            return true
        }

        // 1. GIF 和 WebP 图片不压缩
        if (listOf("image/gif", "image/webp").contains(bean.mimeType)) {
            return true
        }

        // 2. 当 maxHeight 和 maxWidth 均不大于 0 时，图片原样返回
        if (targetHeight <= 0 && targetWidth <= 0) {
            return true
        }

        // 3. 目标宽高均大于原始宽高时，原样返回
        return targetHeight > bean.height && targetWidth > bean.width
    }

    companion object {
        /**
         * The name JavaScript uses to look up this module.
         */
        const val NAME = "XhsAlbum"
        const val TAG = "XhsAlbumModule"
    }

    /**
     * This property is assigned after the other initializers run, but it is read only from methods
     * called after construction.
     */
    val reactContext: ReactApplicationContext = reactContext
}
