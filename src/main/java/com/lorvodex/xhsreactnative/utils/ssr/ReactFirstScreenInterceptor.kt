/*
 * Replays a server-rendered first-screen UI sequence onto a React Native root view. waitForSSRData
 * looks up a status subject for a URL and waits for its first status on the main thread, with a
 * time limit. On a successful status, renderSSRFirstScreen adds a root view and stores the
 * sequence. It then posts replayRenderSequence to the native modules queue thread, and that method
 * turns each entry into UIManagerModule calls. The object's dimensions, set through
 * updateDimensions, decide whether server widths are rewritten. requestTime is reset before each
 * replay and set when a replay finishes.
 */
package com.lorvodex.xhsreactnative.utils.ssr

import com.facebook.react.initSSREnvironment
import com.facebook.react.uimanager.onBatchCompleteSync
import com.facebook.react.uimanager.setPreRenderData
import com.facebook.react.uimanager.setBundlePathForRootViewTag
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.infra.ReactSSRDataManager
import com.facebook.react.infra.UISequenceData
import com.facebook.react.uimanager.UIManagerModule
import com.google.gson.internal.LinkedTreeMap
import com.lorvodex.android.xhscomm.XhsComm
import com.lorvodex.rn.common.ReactNativeConvert
import com.lorvodex.rn.tracker.SSRApmTrack
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.lorvodex.xhsreactnative.ui.getTimestamp
import com.lorvodex.xhsreactnative.view.abs.ReactViewAbs

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

object ReactFirstScreenInterceptor {

    /** 用于判断服务端宽度是否与当前屏幕宽度一致的尺寸信息 */
    private var dimensions: Dimensions? = null


    /**
     * Flushes the UI manager before and after replaying the entries, so the replayed operations
     * are dispatched together. On any exception it logs and still flushes, so operations queued
     * before the failure are dispatched. requestTime is set only on success.
     */
    @JvmStatic
    fun replayRenderSequence(
        renderStartTime: Long,
        uiManager: UIManagerModule,
        firstSequenceData: ArrayList<UISequenceData>,
        reactRoot: ReactViewAbs,
        rootTag: Int
    ) {
        XHSLog.debugAppLog("ssr ==>", "容器创建到开始渲染耗时:${System.currentTimeMillis() - getTimestamp()}")
        XHSLog.debugAppLog("ssr ==>", "进入渲染序列执行耗时:${System.currentTimeMillis() - renderStartTime}")
        try {
            uiManager.onBatchCompleteSync()
            XHSLog.debugAppLog("ssr ==>", "ssr start render")
            firstSequenceData.forEach {
                val type = it.type
                val args = it.args
                // Gson parses JSON numbers in untyped collections as Double, so the tag must be
                // cast from Double.
                var tag = (args[0] as Double).toInt()
                // The server sequence uses tag 1 for the root. If the real root is, for example,
                // 11, the entry is rewritten to 11, both in args and locally. Every other tag is
                // used as sent.
                if (tag == 1 && rootTag != 1) {
                    args[0] = rootTag
                    tag = rootTag
                }
                val viewManagerName: String?
                when (type) {
                    "updateView" -> {
                        viewManagerName = args[1] as String
                        // Null props become an empty map, so updateView always receives a map.
                        val iMap: WritableMap? = if (args[2] == null) {
                            WritableNativeMap()
                        } else {
                            ReactNativeConvert.convertMap(args[2] as Map<*, *>)
                        }
                        uiManager.updateView(tag, viewManagerName, iMap)
                    }
                    "createView" -> {
                        viewManagerName = args[1] as String
                        val iMap: WritableMap? = if (args[3] == null) {
                            WritableNativeMap()
                        } else {
                            val serverData = args[3] as LinkedTreeMap<String, Any>
                            // Width is only considered when it is a Number; otherwise the props
                            // pass through unchanged.
                            val serverWidth = (if (serverData["width"] is Number) {
                                serverData["width"]
                            } else null) as? Number
                            // When the server width equals the local window or screen width, it is
                            // replaced with the current screen width in dp, and height keeps its
                            // ratio. For example, server 360×200 with a real width of 392 gives a
                            // height of 200×392/360 ≈ 217.8.
                            if (serverWidth != null && isScreenSizeMatch(serverWidth)) {
                                val originalWidth = serverData["width"]
                                // 用客户端屏幕宽度替换服务端的 width，并按比例换算 height
                                val realWidth = UIUtil.pxToDp(UIUtil.getScreenWidth(XhsComm.getContext()).toFloat()).toDouble()
                                // serverData is args[3] itself, so the conversion below sees the
                                // rewritten width and height.
                                serverData["width"]  = realWidth
                                if (serverData["height"] != null && serverData["height"] is Number) {
                                    val originalHeight = serverData["height"]
                                    // The divisor is cast to Double, which holds because Gson
                                    // parses the width number as a Double.
                                    serverData["height"] = (originalHeight as Number).toDouble() * realWidth / originalWidth as Double
                                }
                            }
                            ReactNativeConvert.convertMap(args[3] as Map<*, *>)
                        }
                        // 首屏服务端渲染的真实tag 和最终挂载点的tag 不一致时，需要替换tag
                        uiManager.createView(tag, viewManagerName, rootTag, iMap)
                        // Writes rootTag into this entry's third argument. The list is the one
                        // already handed to setPreRenderData, so the stored pre-render data
                        // changes too.
                        it.args[2] = rootTag
                    }
                    "manageChildren" -> {
                        // Arguments 1 to 5 must each be an ArrayList, in this order: moveFrom,
                        // moveTo, child tags, indices, removeFrom. Any other type throws into the
                        // catch below.
                        val moveFrom: WritableArray? = ReactNativeConvert.convertArray(args[1] as ArrayList<*>)
                        val moveTo: WritableArray? = ReactNativeConvert.convertArray(args[2] as ArrayList<*>)
                        val addChildReactTags: WritableArray? = ReactNativeConvert.convertArray(args[3] as ArrayList<*>)
                        val addAtIndices: WritableArray? = ReactNativeConvert.convertArray(args[4] as ArrayList<*>)
                        val removeFrom: WritableArray? = ReactNativeConvert.convertArray(args[5] as ArrayList<*>)
                        uiManager.manageChildren(tag, moveFrom, moveTo, addChildReactTags, addAtIndices, removeFrom)
                    }
                    "setChildren" -> {
                        uiManager.setChildren(tag, ReactNativeConvert.convertArray(args[1] as ArrayList<*>))
                    }
                    else -> {
                    }
                }
            }
            val queueStart = System.currentTimeMillis()
            uiManager.onBatchCompleteSync()
            val queueEnd = System.currentTimeMillis()
            XHSLog.debugAppLog("ssr ==>", "ssr onBatchCompleteSync time cost: ${queueEnd - queueStart}")
            // The end of the replay; this value is also used for the tracker cost below.
            requestTime = System.currentTimeMillis()
            if (reactRoot.context is XhsReactActivity) {
                // Only an XhsReactActivity host gets the cost reported: the time from its
                // tracker's start time to the end of the replay.
                val loating = (reactRoot.context as XhsReactActivity).rnChainTracker.getStartTime()
                (reactRoot.context as XhsReactActivity).rnChainTracker.trackSSRRenderCost(requestTime - loating)
            }
            XHSLog.debugAppLog("ssr ==>", "首屏序列执行完毕 time cost: ${requestTime - renderStartTime}")
        } catch (e: Exception) {
            XHSLog.debugAppLog("ssr ==>", "SSR渲染序列执行异常: ${e.stackTraceToString()}")
            uiManager.onBatchCompleteSync()
        }

    }

    /**
     * Reports (ssrReady, isPreload) exactly once. If no subject is stored for the URL, it reports
     * (false, false) at once. Otherwise it reports on the first status, on completion, or on
     * error/timeout, whichever comes first.
     */
    fun waitForSSRData(rawUrl: String, manager: ReactInstanceManager?, reactRoot: ReactViewAbs, timeout: Long, callback: (Boolean, Boolean) -> Unit) {
        val behaviorSubject = ReactSSRDataManager.getInstance().popObject(rawUrl) ?: run {
            callback(false, false)
            return
        }
        (behaviorSubject as BehaviorSubject<SSRRequestStatus>).timeout(timeout, TimeUnit.MILLISECONDS)  // 超时时间
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<SSRRequestStatus> {
                var ssrReady = false
                var callbackInvoked = false
                var isPreload = false
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: SSRRequestStatus) {
                    ssrReady = t.success
                    isPreload = t.isPreload
                    if (ssrReady) {
                        // Rendering only starts here; the replay itself runs later on the native
                        // modules queue thread, so it may not have finished when the callback
                        // runs.
                        renderSSRFirstScreen(rawUrl, manager, reactRoot)
                    }
                    if (!callbackInvoked) { // 避免多次调用回调
                        callback(ssrReady, isPreload)
                        callbackInvoked = true
                    }
                    // Completing the subject ends the stream. The resulting onComplete finds
                    // callbackInvoked already true and does nothing.
                    behaviorSubject.onComplete()
                }

                override fun onComplete() {
                    if (!callbackInvoked) { // 避免多次调用回调
                        callback(ssrReady, isPreload)
                        callbackInvoked = true
                    }
                }

                override fun onError(e: Throwable) {
                    // Every error, not only a timeout, is logged and tracked as a request timeout.
                    // The callback then receives the values from an earlier onNext, or (false,
                    // false) if there was none.
                    XHSLog.debugAppLog("ssr ==>", "SSR请求超时自动降级CSR")
                    SSRApmTrack.ssrRenderTracker(false, "请求超时", true)
                    if (!callbackInvoked) { // 避免多次调用回调
                        callback(ssrReady, isPreload)
                        callbackInvoked = true
                    }
                }
            })
    }

    /**
     * Converts local physical widths to dp by dividing by scale, for example 1080/3 = 360, and
     * compares them exactly with the server width as a Float. It returns false if dimensions or
     * any nested field is missing.
     */
    fun isScreenSizeMatch(serverWidth: Number): Boolean {
        val localWindowWidth = dimensions?.windowPhysicalPixels?.width?.div(dimensions?.windowPhysicalPixels?.scale ?: return false) ?: return false
        val localScreenWidth = dimensions?.screenPhysicalPixels?.width?.div(dimensions?.screenPhysicalPixels?.scale ?: return false) ?: return false
        return localWindowWidth == serverWidth.toFloat() || localScreenWidth == serverWidth.toFloat()
    }

    /**
     * Does nothing but log if there is no current React context or UIManagerModule. The root view
     * is added even when the sequence turns out to be empty, and exceptions are logged, not
     * rethrown.
     */
    fun renderSSRFirstScreen(rawUrl: String, manager: ReactInstanceManager?, reactRoot: ReactViewAbs) {
        // Passed as renderStartTime, so the replay can log how long it waited on the queue thread.
        val hookLoadStart = System.currentTimeMillis()
        try {
            val uiManager = manager?.currentReactContext?.getNativeModule(UIManagerModule::class.java)
                    ?: run {
                XHSLog.debugAppLog("ssr ==>", "SSR渲染失败 UIManagerModule is null")
                return
            }
            val rootTag = uiManager.addRootView(reactRoot.mView.rootViewGroup, WritableNativeMap(), null)
            reactRoot.mView.initSSREnvironment(manager.currentReactContext, true)
            reactRoot.mView.rootViewTag = rootTag
            reactRoot.mView.id = -1
            val firstSequenceData = ReactSSRDataManager.getInstance().getSequenceData(rawUrl)
            if (firstSequenceData != null && firstSequenceData.size > 0) {
                uiManager.setPreRenderData(firstSequenceData, rootTag)
                uiManager.setBundlePathForRootViewTag(rootTag, rawUrl)
                // If the replay throws, requestTime stays -1, because replayRenderSequence sets it
                // only after a full run.
                requestTime = -1L //初始化第一屏渲染时间，开始渲染序列
                // 将服务端渲染的 sequence 放到 native modules 队列线程中执行
                manager.currentReactContext?.runOnNativeModulesQueueThread {
                    replayRenderSequence(hookLoadStart, uiManager, firstSequenceData, reactRoot, rootTag)
                }
                return
            }
            XHSLog.debugAppLog("ssr ==>", "SSR渲染序列为空,跳过SSR渲染进入CSR")
        } catch (e: Exception) {
            XHSLog.debugAppLog("ssr ==>", "拦截加载首屏异常 e: ${e.stackTraceToString()}")
        }
    }

    /**
     * Returns the stored string for the URL, or null when there is none.
     */
    fun loadServerData(rawUrl: String): String? {
        return ReactSSRDataManager.getInstance().getString(rawUrl)
    }

    /**
     * Passing null turns off width rewriting in isScreenSizeMatch.
     */
    fun updateDimensions(value: Dimensions?) {
        dimensions = value
    }

}
