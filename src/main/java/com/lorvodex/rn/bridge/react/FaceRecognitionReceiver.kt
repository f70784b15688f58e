/*
 * Relays a face recognition broadcast to React: the JSON string in the intent extra is parsed,
 * emitted as an event on the proxy's React context, and then logged.
 */
package com.lorvodex.rn.bridge.react

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.ReactApplicationContext
import com.lorvodex.rn.bridge.ReactBridgeEvents
import com.lorvodex.rn.bridge.ReactBridgeHelper
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONException
import org.json.JSONObject

class FaceRecognitionReceiver(private val proxy: XhsOldRnV2BridgeProxy) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (PatchProxy.proxyVoid2Para(context, intent, this,
                        FaceRecognitionReceiver::class.java, 63756)) {
            return
        }
        intent ?: return
        // A missing extra falls back to a plain message that is not JSON, so the parse below
        // throws and the receiver returns without emitting anything.
        val jsonStr = intent.getStringExtra("face_recognition_result")
                ?: "receiver face result error"
        if (intent.action == "face_recognition_broadcast") {
            // If the context is gone or is not a ReactApplicationContext, the broadcast is
            // dropped.
            val reactContext = proxy.mContextReference.get() as? ReactApplicationContext
                    ?: return
            val result = try { JSONObject(jsonStr) } catch (e: JSONException) { return }
            ReactBridgeHelper.emitJsonEvent(reactContext, ReactBridgeEvents.BROADCAST_FACE_RECONGNITION_RESULT.type, result)
            XHSLog.info(BusinessType.RN_LOG, "ReactJSBridgeModule", "face recognition broadcast $jsonStr")
        }
    }
}
