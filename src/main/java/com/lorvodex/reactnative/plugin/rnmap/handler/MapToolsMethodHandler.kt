/*
 * Exposes two map tools to React Native: a cropped map snapshot returned as base64 plus a saved
 * file path, and a sheet for choosing a navigation app. handle dispatches on the method name to
 * one handler per tool, and results go back through the optional emitter, tagged with an event map
 * built from the handler id, module name and method name. The snapshot path is asynchronous: the
 * view's screenshot callback hands the bitmap to a coroutine, which crops, encodes and saves it
 * before emitting.
 */
package com.lorvodex.reactnative.plugin.rnmap.handler

import android.graphics.Bitmap
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.lorvodex.reactnative.plugin.basepoimap.utils.XYRCTUtil
import com.lorvodex.reactnative.plugin.rnmap.RCTXYMapView
import com.lorvodex.reactnative.plugin.rnmap.utils.RCTXYEventEmitter
import com.lorvodex.redmap.basepoimap.utils.LoadImageUtil
import com.lorvodex.redmap.basepoimap.utils.appCoroutineScope
import com.lorvodex.redmap.utils.JumpNavigationController
import com.lorvodex.utils.core.ConvertUtils
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.XYOnMapScreenShotListener
import kotlinx.coroutines.launch

class MapToolsMethodHandler : IMapMethodHandler {
    companion object {
        const val MODULE_NAME = "MapTools"
        const val ACTION_TAKE_SNAPSHOT = "takeSnapshot"
    }

    override fun getModuleName(): String {
        return MODULE_NAME
    }

    /**
     * These names must match the branches in handle; a method not matched there is ignored without
     * any event.
     */
    override fun getMethods(): List<String> {
        return listOf(
            ACTION_TAKE_SNAPSHOT,
            "openNavigationSheet"
        )
    }

    override fun handle(
        view: RCTXYMapView,
        handlerId: String?,
        moduleName: String,
        methodName: String,
        params: ReadableMap?,
        emitter: RCTXYEventEmitter?
    ) {
        when (methodName) {
            ACTION_TAKE_SNAPSHOT -> handleTakeSnapshot(view, handlerId, moduleName, methodName, params, emitter)
            "openNavigationSheet" -> handleOpenNavigationSheet(view, handlerId, moduleName, methodName, params, emitter)
        }
    }

    fun handleOpenNavigationSheet(
        view: RCTXYMapView,
        handlerId: String?,
        moduleName: String,
        methodName: String,
        params: ReadableMap?,
        emitter: RCTXYEventEmitter?
    ) {
        // A null parse result ends the call with no event, unlike missing coordinates below, which
        // report code -1.
        val info = XYRCTUtil.parseNavigationSheetInfo(params)
        if (info == null) {
            return
        }

        val context = view.context
        val destCoordinate = info.destCoordinate
        val startCoordinate = info.startCoordinate
        if (destCoordinate == null || startCoordinate == null) {
            emitter?.sendEvent(-1, "invalid data, startCoordinate:${info.startCoordinate}, destCoordinate:${info.destCoordinate}", RCTXYEventEmitter.createEventMap(handlerId, moduleName, methodName), Arguments.createMap())
            return
        }
        // Both listener callbacks report under the module name and a fixed event name rather than
        // the caller's handler id, so they reach the JS side as standalone events; any item other
        // than "cancel" is reported as a jump.
        JumpNavigationController(context, object : JumpNavigationController.OnJumpNavigationListener {
            override fun onItemClick(itemName: String) {
                emitter?.sendEvent(eventMap = RCTXYEventEmitter.createEventMap(MODULE_NAME, "onClickNavigationSheetItem"), data = Arguments.createMap().apply {
                    putString("target", itemName)
                    val action = when (itemName) {
                        "cancel" -> "cancel"
                        else -> "jump"
                    }
                    putString("action", action)
                })
            }

            override fun onNotInstalled() {
                emitter?.sendEvent(-1, "没有安装地图软件", RCTXYEventEmitter.createEventMap(MODULE_NAME, "onClickNavigationSheetItem"), Arguments.createMap().apply {
                    putString("target", "")
                    putString("action", "notInstalled")
                })
            }

        }).openNavigationSheet(context, startCoordinate, destCoordinate, "", info.destName)
        // Success is emitted right after the sheet opens, before the user picks anything; the
        // choice arrives later through the listener events.
        emitter?.sendEvent(eventMap = RCTXYEventEmitter.createEventMap(handlerId, moduleName, methodName), data = Arguments.createMap())
    }


    fun handleTakeSnapshot(
        view: RCTXYMapView,
        handlerId: String?,
        moduleName: String,
        methodName: String,
        params: ReadableMap?,
        emitter: RCTXYEventEmitter?
    ) {
        // Insets that cannot be parsed end the call without emitting anything.
        val snapshotInsets =
            XYRCTUtil.parseSnapshotInsets(params) ?: return

        view.takeSnapshot(snapshotInsets, object : XYOnMapScreenShotListener {
            override fun onMapScreenShot(bitmap: Bitmap?) {
                // A null screenshot is dropped, so the caller receives no event.
                if (bitmap == null) {
                    return
                }
                // Insets are in dp: the left and top insets give the pixel origin, and each side
                // shrinks by both opposite insets. For example, a 1080 px wide bitmap with 10 dp
                // left and right insets, if dp2px turns 10 dp into 30 px, starts at x 30 with
                // width 1020.
                appCoroutineScope().launch {
                    // Crop the screenshot by the requested insets
                    val cropBitmap = Bitmap.createBitmap(
                        bitmap,
                        ConvertUtils.dp2px(snapshotInsets.left),
                        ConvertUtils.dp2px(snapshotInsets.top),
                        bitmap.width - ConvertUtils.dp2px(snapshotInsets.left + snapshotInsets.right),
                        bitmap.height - ConvertUtils.dp2px(snapshotInsets.bottom + snapshotInsets.top)
                    )
                    // The base64 string is taken from the same cropped bitmap that is then saved.
                    val base64String = LoadImageUtil.bitmapToBase64(cropBitmap)
                    // The result is emitted only from this success callback, which passes the
                    // saved file path as it.
                    LoadImageUtil.saveScreenShotBitmap(cropBitmap, {
                        XHSLog.i("MapToolsMethodHandler", "saveScreenShotBitmap success")
                        emitter?.sendEvent(
                            eventMap = RCTXYEventEmitter.createEventMap(handlerId, moduleName, methodName),
                            data = Arguments.createMap().apply {
                                putString("base64String", base64String)
                                putString("filePath", it)
                            })
                    })


                }
            }
        })
    }
}
