/*
 * Lets a React Native page call native code by name: the synchronous calls return an
 * XYHorizonBridgeResult directly, and the asynchronous calls (saving an image, updating a bundle)
 * report through an IXYHorizonBridgeCallback. Each call works through the reactContext that
 * setReactContext stores and release clears, and most of them take the current activity from it.
 * shareRoutePath and updateBundle both read the catalyst instance's image caller context as a
 * FrescoParams whose content is pipe-separated; shareRoutePath rewrites that content, and
 * updateBundle takes its bundle type from it. updateBundle also tells the UI about a bundle fetch
 * through local broadcasts.
 */
package com.lorvodex.xhsreactnative.basicbridge

import com.facebook.react.bridge.imageCallerContext
import com.facebook.react.bridge.setImageCallerContext
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.bridge.ReactContext
import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.bridge.entities.SaveImageContent
import com.lorvodex.rn.bridge.entities.SaveImageEntity
import com.lorvodex.rn.bridge.utils.XhsBridgeUtils
import com.lorvodex.rn.common.entities.FrescoParams
import com.lorvodex.rn.common.permission.PermissionPreMapUtil
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.spi.IRNPageRoute
import com.lorvodex.rn.tracker.ReactApmTrack
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.LogUtils
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhsreactnative.R
import com.lorvodex.xhsreactnative.container.ReactViewNonBlockContainer
import com.lorvodex.xhsreactnative.entities.UpdateBundleState
import com.lorvodex.xhsreactnative.resource.ReactBundleManager
import com.lorvodex.xhsreactnative.ui.XhsReactActivity
import com.lorvodex.xhsreactnative.utils.ReactInstanceUtil
import java.lang.ref.WeakReference

class XhsReactHorizonBridge : XYHorizonBridge() {

    @JvmField
    var reactContext: ReactContext? = null

    /**
     * Each synchronous handler works out its result inside the call.
     */
    override fun getSyncMethods(): Map<String, (args: HashMap<String, Any?>) -> XYHorizonBridgeResult> {
        return mapOf(
            "shareRoutePath" to ::shareRoutePath,
            "sendPerformanceData" to ::sendPerformanceData,
            "setFrameRateOption" to ::setFrameRateOption,
            "syncSpaRoute" to ::syncSpaRoute
        )
    }

    /**
     * These handlers return Unit and must deliver their result through the callback, possibly
     * after waiting on a permission dialog or a network fetch.
     */
    override fun getASyncMethods(): Map<String, (args: HashMap<String, Any?>, IXYHorizonBridgeCallback) -> Unit> {
        return mapOf(
            "updateBundle" to ::updateBundle,
            "saveImage" to ::saveImage
        )
    }

    fun saveImage(args: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        val activity = reactContext?.currentActivity

        // With no foreground activity, neither the permission dialog nor the save can run, so the
        // call fails with -1 before it reads any argument.
        if (activity == null) {
            callback.onValue(XYHorizonBridgeResult.fail(
                -1
            ))
            return
        }

        Log.d("aaa", "saveImage args : $args")
        // These are hard casts, so a non-String value under any of these keys throws instead of
        // being treated as absent; a missing type becomes an empty string.
        val url = args["url"] as String?
        val type = args["type"] as String?
        val base64String = args["base64string"] as String?
        val saveImageEntity = SaveImageEntity(SaveImageContent(url, type ?: "", base64String), "")
        // If the entity has no data, the method returns and the callback gets no result.
        val data = saveImageEntity.data ?: return

        // The first lambda saves the image and reports success. The second lambda builds a denial
        // result, so the two act as the granted branch and the denied branch.
        PermissionPreMapUtil.requestWithDialog(
            activity,
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), function = {
                Log.d("aaa", "execWithPermission")
                XhsBridgeUtils.saveImage(activity, data) {
                    Log.d("aaa", "saveImage end : $it")
                    val result = XYHorizonBridgeResult.success(null)
                    callback.onValue(result)
                }
            }, function1 = {
                val result = if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        (activity),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    // After a denial, when Android says no rationale is needed, the user chose not
                    // to be asked again, so the result is -3; a plain denial gives -2. Both denial
                    // cases show the same toast.
                    XYHorizonBridgeResult.fail(-3, "never_ask_again")
                } else {
                    XYHorizonBridgeResult.fail(-2, "denied")
                }

                XHSToast.show(activity.getString(R.string.xyreactnative_file_store))

                callback.onValue(result)
            }
        )
    }

    private fun sendPerformanceData(args: HashMap<String, Any?>): XYHorizonBridgeResult {
        // The local accessType holds the performanceName argument, while frameRate is read from
        // the accessType key; the log line uses the same labels.
        val accessType: String = args["performanceName"] as? String ?: ""
        val timestamp = args["timestamp"] as? Double ?: 0.0
        val routeMatchedPath = args["routeMatchedPath"] as? String ?: ""
        // Values must arrive as Double: a timestamp of 1.7e12 becomes the Long 1700000000000, and
        // a rate of 59.9 truncates to 59. An argument of any other numeric type falls back to 0.
        val frameRate = (args["accessType"] as? Double ?: 0.0).toInt()

        val contextRoute = args["contextRoute"] as? String

        LogUtils.i(
            "aaa",
            "performanceName: $accessType; accessType: $frameRate; contextRoute:$contextRoute; routeMatchedPath:$routeMatchedPath; timestamp:$timestamp"
        )

        // 当前 activity 为空时使用全局 context
        val activity = reactContext?.currentActivity ?: XYUtilsCenter.getCurrentContext()
        LogUtils.i("aaa", "context = $activity")

        if (activity is Activity) {
            ReactApmTrack.dispatchPerformanceEvent(
                reactContext,
                accessType,
                timestamp.toLong(),
                routeMatchedPath,
                frameRate,
                contextRoute,
                (activity as? XhsReactActivity)?.getRNChainTracker()
            )
        }

        return XYHorizonBridgeResult.success(null)
    }

    private fun setFrameRateOption(args: HashMap<String, Any?>): XYHorizonBridgeResult {
        // If the activity does not implement IRNPageRoute, this does nothing; a missing path sets
        // an empty route.
        val activity = reactContext?.currentActivity ?: XYUtilsCenter.getCurrentContext()

        (activity as? IRNPageRoute)?.setRoute(args["routeMatchedPath"] as? String ?: "")
        return XYHorizonBridgeResult.success(null)
    }

    //获取 bundleName
    private fun shareRoutePath(args: HashMap<String, Any?>): XYHorizonBridgeResult {
        var bundleName = ""
        // A missing or empty path fails with -1 before any state changes.
        val routePath: String = (args["routeMatchedPath"] as String?)?.takeIf { it.isNotEmpty() }
            ?: return XYHorizonBridgeResult.fail(-1, "routeMatchedPath为必填字段")

        // This is set before the caller-context check, so it changes even when the call later
        // fails.
        ReactInstanceUtil.currentBundleName = routePath

        return if (reactContext?.catalystInstance?.imageCallerContext is FrescoParams) {
            val imageCallerContext = reactContext?.catalystInstance?.imageCallerContext
            (imageCallerContext as FrescoParams).let {
                // For content "a|b|c" and route "/x", the new content is "a|b|/x". With fewer than
                // two segments, the caller context stays as it is and success carries an empty
                // string.
                val split = it.content.split("|")
                if (split.size >= 2) {
                    bundleName = "${split[0]}|${split[1]}|${routePath}"
                    reactContext?.catalystInstance?.apply {
                        setImageCallerContext(
                            FrescoParams(
                                AppProviderManager.getInstance().appInfoProvider!!.getVersionName(),
                                bundleName
                            )
                        )
                    }
                }
                XYHorizonBridgeResult.success(bundleName)
            }

        } else {
            XYHorizonBridgeResult.fail(-1, "")
        }
    }

    //spa容器同步路由到native
    private fun syncSpaRoute(args: HashMap<String, Any?>): XYHorizonBridgeResult {

        val activity = reactContext?.currentActivity

        // Only the presence of the key matters, not its value; it sends the route to the non-block
        // container inside the activity's content view.
        val needPostBackForParentActivity = args.containsKey("fromNonBlockContainer")
        if (needPostBackForParentActivity) {
            (activity?.window?.decorView?.rootView?.findViewById<View?>(android.R.id.content) as FrameLayout?)?.apply {
                (this.findViewById<View?>(R.id.react_non_block_view_container) as ReactViewNonBlockContainer?)?.apply {
                    // Generic casts are erased at runtime, so null values in args pass through
                    // unchecked.
                    handleRouteArgs(args as HashMap<String, Any>)
                }
            }
        } else {
            // Otherwise the route goes only to an XhsReactActivity; any other activity ignores it.
            activity?.let {
                (it as? XhsReactActivity)?.apply {
                    handleRouteAction(args as HashMap<String, Any>)
                }
            }
        }

        return XYHorizonBridgeResult.success(null)
    }

    fun updateBundle(args: HashMap<String, Any?>, callback: IXYHorizonBridgeCallback) {
        val redirect = args["redirect"] as String?
        val message = args["message"] as String?
        val reload = args["reload"] as Boolean? ?: true
        val rnContext = reactContext

        // Without an active catalyst instance the call reports failure to the callback and returns.
        if (rnContext?.hasActiveCatalystInstance() != true) {
            callback.onValue(XYHorizonBridgeResult.fail(-1))
            return
        }

        val imageCallerContext = reactContext?.catalystInstance?.imageCallerContext
        if (imageCallerContext == null || imageCallerContext !is FrescoParams) {
            callback.onValue(XYHorizonBridgeResult.fail(-1))
            return
        }

        // The bundle type is the first pipe segment, or the whole content if it has no pipe.
        val bundleType = (imageCallerContext as FrescoParams).content.split("|")[0]
        // A weak reference keeps the pending fetch from holding the activity. If the activity is
        // gone when the fetch reports, nothing is broadcast and the callback is not called.
        val activityRef = WeakReference(reactContext?.currentActivity)

        ReactBundleManager.fetchBundle(
            bundleType = bundleType,
            actionCompleted = { isStart, updateBundleState ->

                activityRef.get()?.let { activity ->
                    activity.runOnUiThread {
                        val intent = Intent("broadcast_rn_update_bundle")
                        // The start report only broadcasts; the callback gets its value only at
                        // the end.
                        if (isStart) {
                            intent.putExtra("action", "start")
                            intent.putExtra("message", message)
                            intent.putExtra("bundleType", bundleType)
                        } else {
                            intent.putExtra("action", "end")
                            // The success extra is true only for SUCCESS, but the callback reports
                            // success for every state except FAIL.
                            intent.putExtra(
                                "success",
                                updateBundleState == UpdateBundleState.SUCCESS
                            )
                            intent.putExtra("bundleType", bundleType)
                            intent.putExtra("redirect", redirect)
                            if (updateBundleState != UpdateBundleState.FAIL) {
                                val result = XYHorizonBridgeResult.success(null)
                                callback.onValue(result)
                            } else {
                                callback.onValue(XYHorizonBridgeResult.fail(-1))
                            }
                        }

                        // With reload false, no broadcast is sent for start or end, but the
                        // callback still gets its end result.
                        if (reload) {
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                        }
                    }
                }
            })
    }

    /**
     * After this, calls that need the context fail or do nothing until setReactContext runs again.
     */
    override fun release() {
        reactContext = null
    }

    /**
     * Must be called before any bridge call can use an activity or the catalyst instance.
     */
    fun setReactContext(reactContext: ReactContext) {
        this.reactContext = reactContext
    }

}
