/*
 * Gson-mapped config with a resume settings object and a downloading flag. The flag's Kotlin
 * getter and setter both defer to PatchProxy first.
 */
package com.lorvodex.android.redutils.downloader.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.robust.PatchProxy

class DownloaderExpConfig {
    @SerializedName("download_resume")
    var resume = DownloaderResume()

    /**
     * Gson reads and writes this backing field directly, so the PatchProxy accessors only apply to
     * Kotlin callers.
     */
    @SerializedName("is_downloading")
    var isDownloading: Boolean = false
        get() {
            val result = PatchProxy.proxy0Para(
                this,
                DownloaderExpConfig::class.java,
                13889
            )
            return if (result.isSupported) result.result as Boolean else field
        }
        set(isDownloading) {
            if (PatchProxy.proxyVoid1Para(
                    isDownloading,
                    this,
                    DownloaderExpConfig::class.java,
                    13891
                )
            ) return

            field = isDownloading
        }
}
