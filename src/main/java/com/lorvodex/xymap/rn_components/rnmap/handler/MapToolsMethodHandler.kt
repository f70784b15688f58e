/*
 * Serves the two "MapTools" bridge methods of a React Native map view: a cropped map snapshot and
 * a navigation sheet. handleMethod picks the handler by method name. A snapshot is asked from the
 * view, then cropped, base64-encoded and saved as a JPEG off the main thread, and the base64 text
 * and file path go back in one event. Navigation checks both coordinates and hands them to the
 * navigation service, then emits a reply plus later click events. Replies carry requestId, module
 * and method through the event emitter, and nothing is sent when the emitter is null.
 */
package com.lorvodex.xymap.rn_components.rnmap.handler

import android.graphics.Bitmap
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.PixelUtil
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.XYMap
import com.lorvodex.xymap.common.AppContextProvider
import com.lorvodex.xymap.core.interfaces.XYOnMapScreenShotListener
import com.lorvodex.xymap.rn_components.rnmap.RCTXYMapView
import com.lorvodex.xymap.rn_components.rnmap.utils.MapDataParser
import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog
import com.lorvodex.xymap.rn_components.rnmap.utils.RCTXYEventEmitter
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MapToolsMethodHandler : IMapMethodHandler {

    companion object {}
    override val moduleName: String = "MapTools"

    /**
     * These names must match the branches in handleMethod, since no other names are dispatched.
     */
    override val methodNames: List<String> = listOf("takeSnapshot", "openNavigationSheet")

    override fun handleMethod(
        root: RCTXYMapView,
        requestId: String?,
        plugin: String,
        method: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // A method name that matches no branch is dropped with no event, so that caller never gets
        // a reply.
        when (method) {
            "takeSnapshot" -> handleTakeSnapshot(root, requestId, plugin, method, args, eventEmitter)
            "openNavigationSheet" -> handleOpenNavigationSheet(root, requestId, plugin, method, args, eventEmitter)
        }
    }

    private fun handleTakeSnapshot(
        view: RCTXYMapView,
        requestId: String?,
        moduleName: String,
        methodName: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        val coordinateDataBean = MapDataParser.parseSnapShotInsets(args)
        // When the insets cannot be parsed, nothing runs and no error event is sent.
        if (coordinateDataBean != null) {
            view.takeMapScreenShot(coordinateDataBean, object : XYOnMapScreenShotListener {
                override fun onScreenShot(bitmap: Bitmap?) {
                    // A null bitmap ends the request with an error event to the caller.
                    if (bitmap == null) {
                        sendSnapshotError(requestId, moduleName, methodName, eventEmitter, "takeSnapshot fail")
                        return
                    }
                    // Each screenshot gets its own scope that is never cancelled, so the crop and
                    // save finish even if the view goes away.
                    CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
                        // The dp insets become pixels, and the bottom and right values hold the
                        // total trimmed from each axis. For example, with top 10, bottom 20, left
                        // 5, right 5 and density 2, the crop starts at x=10, y=20, with width w-20
                        // and height h-60.
                        val statusBarHeight = PixelUtil.toPixelFromDIP(coordinateDataBean.top.toDouble())
                        val bottomHeight = PixelUtil.toPixelFromDIP((coordinateDataBean.bottom + coordinateDataBean.top).toDouble())
                        val leftWidth = PixelUtil.toPixelFromDIP(coordinateDataBean.left.toDouble())
                        val rightWidth = PixelUtil.toPixelFromDIP((coordinateDataBean.left + coordinateDataBean.right).toDouble())
                        // createBitmap throws IllegalArgumentException when the insets leave a
                        // width or height of zero or less, or run past the bitmap's edges. The
                        // catch turns that into an error event.
                        val croppedBitmap = try {
                            Bitmap.createBitmap(
                                bitmap, leftWidth.toInt(), statusBarHeight.toInt(),
                                bitmap.width - rightWidth.toInt(), bitmap.height - bottomHeight.toInt()
                            )
                        } catch (e: IllegalArgumentException) {
                            MapLog.error("MapToolsMethodHandler", "takeSnapshot crop err", e)
                            sendSnapshotError(requestId, moduleName, methodName, eventEmitter, "takeSnapshot crop fail")
                            return@launch
                        }
                        // The encoding must happen before saveScreenShotBitmap, because the save
                        // recycles croppedBitmap and the pixels are unusable afterwards.
                        val base64String = MapDataParser.encodeBitmapToBase64(croppedBitmap)
                        // A failed save sends an error event back for this request.
                        saveScreenShotBitmap(croppedBitmap,
                            onSuccess = { filePath ->
                                XHSLog.debugAppLog("MapToolsMethodHandler", "saveScreenShotBitmap success")
                                eventEmitter?.let {
                                    // The success event uses the bridge context, so the caller can
                                    // match base64String and filePath to its requestId.
                                    val eventMap = RCTXYEventEmitter.createBridgeContext(requestId, moduleName, methodName)
                                    val dataMap: WritableMap = Arguments.createMap()
                                    dataMap.putString("base64String", base64String)
                                    dataMap.putString("filePath", filePath)
                                    it.sendEvent(context = eventMap, data = dataMap)
                                }
                            },
                            onFailure = { error ->
                                sendSnapshotError(requestId, moduleName, methodName, eventEmitter, error)
                            }
                        )
                    }
                }
            })
        }
    }

    /**
     * Every snapshot failure reports code -1 with the message and an empty data map.
     */
    private fun sendSnapshotError(
        requestId: String?,
        moduleName: String,
        methodName: String,
        eventEmitter: RCTXYEventEmitter?,
        error: String
    ) {
        eventEmitter?.let {
            val eventMap = RCTXYEventEmitter.createBridgeContext(requestId, moduleName, methodName)
            val dataMap: WritableMap = Arguments.createMap()
            // The error call passes the code and message as well as the context and data.
            it.sendEvent(-1, error, eventMap, dataMap)
        }
    }

    private fun handleOpenNavigationSheet(
        view: RCTXYMapView,
        requestId: String?,
        moduleName: String,
        methodName: String,
        args: ReadableMap?,
        eventEmitter: RCTXYEventEmitter?
    ) {
        // A null parse result returns without any event, unlike missing coordinates, which do
        // report an error.
        val otSheetInfo = MapDataParser.parseOpenNavigationSheetInfo(args)
        if (otSheetInfo != null) {
            val start = otSheetInfo.startCoordinate
            val dest = otSheetInfo.destCoordinate
            val startName = ""
            if (start == null || dest == null) {
                eventEmitter?.let {
                    val error = "invalid data, startCoordinate:$start, destCoordinate:$dest"
                    val eventMap = RCTXYEventEmitter.createBridgeContext(requestId, moduleName, methodName)
                    val dataMap: WritableMap = Arguments.createMap()
                    it.sendEvent(-1, error, eventMap, dataMap)
                }
                return
            }
            // The first callback receives the chosen item name. The second one reports an error
            // with action "notInstalled" and an empty target.
            XYMap.getNavigationService().navigate(
                view.context,
                start,
                dest,
                startName,
                otSheetInfo.destName,
                { itemName ->
                    eventEmitter?.let {
                        // These use an event context with no requestId, so the JS side gets them
                        // as standalone events apart from the method reply.
                        val eventMap = RCTXYEventEmitter.createEventContext("MapTools", "onClickNavigationSheetItem")
                        val dataMap: WritableMap = Arguments.createMap()
                        dataMap.putString("target", itemName)
                        // Only the exact name "cancel" counts as a cancel, and every other item
                        // name is reported as "jump".
                        val action = if (itemName == "cancel") {
                            "cancel"
                        } else {
                            "jump"
                        }
                        dataMap.putString("action", action)
                        it.sendEvent(context = eventMap, data = dataMap)
                    }
                },
                {
                    eventEmitter?.let {
                        val eventMap = RCTXYEventEmitter.createEventContext("MapTools", "onClickNavigationSheetItem")
                        val dataMap: WritableMap = Arguments.createMap()
                        dataMap.putString("target", "")
                        dataMap.putString("action", "notInstalled")
                        it.sendEvent(-1, "没有安装地图软件", eventMap, dataMap)
                    }
                },
            )
            // This reply is sent as soon as navigate returns, whatever the user later picks in the
            // sheet.
            eventEmitter?.let {
                val eventMap = RCTXYEventEmitter.createBridgeContext(requestId, moduleName, methodName)
                val dataMap: WritableMap = Arguments.createMap()
                it.sendEvent(context = eventMap, data = dataMap)
            }
        }
    }

    /**
     * Formats current timestamp to a readable string.
     */
    private fun formatTimestamp(): String {
        // The name has one-second resolution, so callers add a unique suffix to keep saves within
        // the same second in separate files.
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * Saves a Bitmap as a JPEG file on the IO dispatcher.
     *
     * The file is created in the "map_screenshot" subdirectory of the app's files directory, named after
     * the current time, and the bitmap is recycled afterwards. If saving succeeds, [onSuccess] is invoked
     * with the saved file path; if it fails, [onFailure] is invoked with an error message.
     *
     * @param onSuccess Optional callback invoked with the file path when the Bitmap is successfully saved.
     * @param onFailure Optional callback invoked with an error message when saving fails.
     */
    suspend fun saveScreenShotBitmap(bitmap: Bitmap, onSuccess: ((String) -> Unit)? = null, onFailure: ((String) -> Unit)? = null) {
        // The callbacks run inside this IO context, so the success or failure event is emitted
        // from an IO thread.
        withContext(Dispatchers.IO) {
            val fileName = "IMG_${formatTimestamp()}_${UUID.randomUUID()}.jpg"
            // This gives a path like <filesDir>/map_screenshot/IMG_yyyyMMdd_HHmmss_<uuid>.jpg.
            val directory = "${AppContextProvider.getContext().filesDir.absolutePath}${File.separator}map_screenshot${File.separator}"
            val path = "$directory$fileName"
            // Quality is 90 for the JPEG, and recycle is true, so the caller's bitmap must not be
            // used after this call.
            val saveResult = saveBitmap(File(path), bitmap, 90, recycle = true)
            if (saveResult) {
                onSuccess?.invoke(path) // 调用 success 回调并传递 filePath
            } else {
                onFailure?.invoke("saveScreenShotBitmap fail")
            }
        }
    }

    /**
     * save bitmap object to a file.
     *
     * @param file the target file.
     * @param bitmap the bitmap object which will be saved.
     * @param quality the image quality of the output format, 0-100, it works only to the lossy format, such as JPG.
     * @param format the output format.
     * @param recycle whether the bitmap is recycled afterwards.
     * @return whether the bitmap was written.
     * */
    private fun saveBitmap(
        file: File, bitmap: Bitmap, quality: Int = 100, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, recycle: Boolean = false
    ): Boolean {
        var bos: BufferedOutputStream? = null
        try {
            // A file with no parent returns false, but the finally block still runs and recycles
            // the bitmap.
            val fileDir = file.parentFile ?: return false
            if (!fileDir.exists()) {
                // The result of mkdirs is ignored, so a directory that could not be made shows up
                // as an exception from createNewFile and ends in the catch.
                fileDir.mkdirs()
            }
            if (!file.exists()) {
                file.createNewFile()
            }
            // A file that is not writable or a bitmap with no bytes skips the write and falls
            // through to the final return of false.
            if (file.isFile && file.canWrite() && bitmap.byteCount > 0) {
                bos = BufferedOutputStream(FileOutputStream(file))
                // The compress result becomes the return value, and the finally block closes the
                // stream before the caller sees it.
                return bitmap.compress(format, quality, bos)
            }
        } catch (e: Exception) {
            MapLog.error("MapToolsMethodHandler", "saveBitmap err", e)
            return false
        } finally {
            // The stream closes before the recycle, so compress has finished with the pixels
            // first.
            bos?.close()
            // The recycle sits in finally, so it happens on every path: success, early return,
            // failed write or exception.
            if (recycle && !bitmap.isRecycled) {
                bitmap.recycle()
            }
        }
        // This is reached only when the write condition above was false.
        return false
    }
}
