/*
 * Keeps one JSON event uploader per name and sends events as fire-and-forget HTTP POSTs: track
 * samples, builds the payload and enqueues an OkHttp call whose failure retries once on the backup
 * URL.
 */
package com.lorvodex.android.json_tracker

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.lorvodex.android.json_tracker.config.TrackerConfig
import com.lorvodex.android.json_tracker.event.TrackEvent
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

/**
 * Trackers by name. Events of a name nobody registered are dropped.
 */
object JsonTrackerManager {
    private val trackers = ConcurrentHashMap<String, JsonTracker>()

    fun initAndRegister(context: Context, name: String, config: TrackerConfig) {
        // Registering a name again replaces its tracker.
        trackers[name] = JsonTracker(config)
    }

    /**
     * The empty tracker is built per call and not stored, so one fetched before its name is
     * registered stays inert after registration.
     */
    fun getJsonTracker(name: String): JsonTracker = trackers[name] ?: JsonTracker(null)
}

/**
 * Posts each sampled event as one JSON object: the config's base params, the event's base params
 * (which win on equal keys), measurement_name and measurement_data.
 */
class JsonTracker(private val config: TrackerConfig?) {

    fun track(event: TrackEvent) {
        val config = config ?: return
        // nextDouble is in [0, 1), so a sampleRate of 0.25 keeps about a quarter of events, 1.0
        // keeps all and 0 keeps none.
        if (!config.enable || Random.nextDouble() >= event.sampleRate) return
        val payload = LinkedHashMap<String, Any?>(config.baseParams)
        config.dependencies?.let {
            payload["ipV4"] = it.getIpV4()
            // These keys overwrite base params of the same name and are in turn overwritten by
            // event base params, while measurement_name and measurement_data overwrite everything.
            payload["networkQuality"] = it.getNetworkQuality()
        }
        payload.putAll(event.baseParam)
        payload["measurement_name"] = event.name
        payload["measurement_data"] = event.data
        post(config, config.uploadUrl, Gson().toJson(payload), true)
    }

    private fun post(config: TrackerConfig, url: String, json: String, firstTry: Boolean) {
        val request = Request.Builder()
            .url(url)
            .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json))
            .build()
        // enqueue returns at once; the callbacks run on OkHttp's own threads.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (config.logEnable) Log.w("JsonTracker", "${config.name} upload failed: $e")
                val backup = config.backupUploadUrl
                // Only transport failures land here; an HTTP error status goes to onResponse.
                // Passing firstTry false keeps a failing backup from being tried again.
                if (firstTry && backup != null) post(config, backup, json, false)
            }

            override fun onResponse(call: Call, response: Response) {
                if (config.logDebugEnable) Log.d("JsonTracker", "${config.name} upload ${response.code()}")
                response.close()
            }
        })
    }

    private companion object {
        /**
         * One client shared by all trackers.
         */
        val client = OkHttpClient()
    }
}
