/*
 * A DslLiteTracker that only writes each event to the debug log, with its rate and with the data
 * map serialized to JSON by a new Gson instance per call.
 */
package com.lorvodex.android.xycanvas.monitor

import android.util.Log
import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy

internal class DefaultLiteTracker : DslLiteTracker {
    override fun track(eventName: String, rate: Double, dataMap: Map<String, Any>) {
        if (PatchProxy.proxyVoid3Para(eventName, rate, dataMap, this, DefaultLiteTracker::class.java, 79585)) {
            return
        }
        Log.d("DefaultLightTracker", "dsl_log:" + "eventName=" + eventName + ",rate=" + rate + ",dataMap=" + Gson().toJson(dataMap) + "," + "")
    }
}
