/*
 * Reports the outcome of a native HTTP request back to JavaScript through a React promise. Results
 * go into a WritableMap that the caller creates and shares through a Ref; this observer adds the
 * result keys and resolves with that same map. HTTP error statuses still resolve, with a status
 * code and a toast, while a thrown error rejects. Each outcome is also reported to bridge tracking
 * under "sendClientRequest".
 */
package com.lorvodex.rn.bridge.react

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.widgets.toast.XHSToast
import io.reactivex.observers.DisposableObserver
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class ClientRequestCallback(
        private val promise: Promise,
        private val module: XhsReactJSBridgeModule,
        private val requestMap: ReadableMap,
        private val result: Ref.ObjectRef<WritableMap>
) : DisposableObserver<Response<ResponseBody>>() {

    override fun onNext(response: Response<ResponseBody>) {
        // Statuses outside 200–299 still resolve the promise rather than reject it, so JavaScript
        // has to check "result" (0 or -1); only errors reaching onError reject.
        if (response.isSuccessful) {
            //success
            result.element.putInt("result", 0)
            // The body text must parse as a JSON object, which is converted into a nested React
            // map stored under "response".
            val data = response.body()!!.string()
            val writableMap = ReactNativeJson.convertJsonObject(JSONObject(data))
            result.element.putMap("response", writableMap)
        } else {
            //failure
            result.element.putInt("result", -1)
            result.element.putInt("status", response.code())
            XHSToast.show(response.message())
        }
        // Both branches resolve the map held by the Ref, so any keys the caller put in it
        // beforehand are returned along with these.
        promise.resolve(result.element)
        ReactModuleTrack.trackBridge("sendClientRequest", module.bundleType)
    }

    override fun onError(e: Throwable) {
        promise.reject(e)
        // Failure tracking records the original request map as text plus the full stack trace.
        ReactModuleTrack.trackBridge("sendClientRequest", module.bundleType, success = false, args = requestMap.toString(), errorMessage = Log.getStackTraceString(e), errorType = XYHorizonBridgeResult.errorCode(-1))
    }

    override fun onComplete() {}
}
