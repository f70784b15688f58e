/*
 * Groups the preloader callback interfaces and the enums for preload phase, task queue, request
 * priority and per-request status. Gson maps the priority enum to numeric strings.
 */
package com.dalvario.utils;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public interface PredyPreLoader {

    interface PreloaderCallback {
        void onPreloaded(boolean success, Map<String, PreloadRequestStatus> result);
    }

    interface PredyJsonPreLoaderCallback {
    }

    enum PreloadPhase {
        none,
        launch,
        idle
    }

    enum RequestTaskQueue {
        normal, high
    }

    enum RequestPriority {
        /**
         * Gson reads and writes these constants as the strings "0" to "3", so a JSON value of "2"
         * becomes high.
         */
        @SerializedName("0")
        low,
        @SerializedName("1")
        normal,
        @SerializedName("2")
        high,
        @SerializedName("3")
        top,
    }

    enum PreloadRequestStatus {
        success, loading, error, expired, no_permission, no_storage
    }
}
