/*
 * Converts each HTTP response of a client request into a bridge reply. Both successful and
 * unsuccessful HTTP statuses are delivered as a bridge success carrying a map whose "result" is 0
 * or -1; only a stream error produces a bridge fail.
 */
package com.lorvodex.rn.bridge.react

import com.lorvodex.bridgecore.bridge.IXYHorizonBridgeCallback
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.rn.common.ReactNativeJson
import com.lorvodex.robust.PatchProxy
import com.lorvodex.widgets.toast.XHSToast
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response
import java.util.HashMap

class SendClientRequestObserver(private val callback: IXYHorizonBridgeCallback) : DisposableObserver<Response<ResponseBody>>() {
    override fun onNext(response: Response<ResponseBody>) {
        if (PatchProxy.proxyVoid1Para(response, this,
                        SendClientRequestObserver::class.java, 63688)) {
            return
        }
        val rtnMap = HashMap<String, Any>()
        // For a 2xx response the body is read as a JSON object and converted into a React writable
        // map stored under "response".
        if (response.isSuccessful) {
            val responseBody = response.body()!!
            val responseBodyBody = responseBody.string()
            val writableMap = ReactNativeJson.convertJsonObject(JSONObject(responseBodyBody))
            rtnMap["result"] = 0
            rtnMap["response"] = writableMap
        } else {
            // Otherwise the map carries the HTTP code, for example 404, and the response message
            // is shown as a toast.
            rtnMap["result"] = -1
            rtnMap["status"] = response.code()
            XHSToast.show(response.message())
        }
        callback.onValue(XYHorizonBridgeResult.success(rtnMap))
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        if (PatchProxy.proxyVoid1Para(e, this,
                        SendClientRequestObserver::class.java, 63686)) {
            return
        }
        callback.onValue(XYHorizonBridgeResult.fail(-1, "request failed"))
    }
}
