/*
 * Works out where the local config JSON file sits on external storage and holds a Gson instance
 * that is built on first use.
 */
package com.lorvodex.utils.local_config

import android.os.Build
import android.os.Environment
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lorvodex.utils.XYUtilsCenter

object LocalConfigManager {

    /**
     * From Android Q on, this uses the app-specific external files directory, which can be null.
     * Earlier versions use the shared external storage root.
     */
    internal val externalDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        XYUtilsCenter.getApp().getExternalFilesDir(null)
    } else {
        Environment.getExternalStorageDirectory()
    }

    /**
     * Null when externalDir is null, otherwise the absolute path of XHS/xhs_local_config.json
     * under it.
     */
    internal val configFilePath = externalDir?.let { it.resolve("XHS/xhs_local_config.json").absolutePath }

    private val gson: Gson by lazy {
        GsonBuilder().create()
    }
}
