/*
 * Looks up upload paths by business and file type from a lazily loaded config-center list, and
 * holds chunk-size config keys with their defaults.
 */
package com.lorvodex.uploader.api.internal

import com.google.gson.reflect.TypeToken
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.robuster.core.logger.Logger
import com.lorvodex.uploader.api.BusinessTypeDef
import com.lorvodex.uploader.api.FileTypeDef
import java.util.ArrayList
import java.util.Collections

object RemoteConfig {
    /**
     * Filled on the first lookup that finds it empty; if the config has no value, each later call
     * tries the load again.
     */
    private val sConfig : MutableList<PathEntity>  = Collections.synchronizedList(ArrayList<PathEntity>())


    const val GOOD_CHUNK = "Android_upload_chunk_good"
    const val BEST_CHUNK = "Android_upload_chunk_best"
    const val POOR_CHUNK = "Android_upload_chunk_min"

    /**
     * Defaults in bytes: 5, 2, 4 and 1 MiB.
     */
    const val DEFAULT_AWS_CHUNK_SIZE = 5 * 1024 * 1024
    const val DEFAULT_GOOD_CHUNK_SIZE = 2 * 1024 * 1024
    const val DEFAULT_BEST_CHUNK_SIZE = 4 * 1024 * 1024
    const val DEFAULT_MIN_CHUNK_SIZE = 1 * 1024 * 1024

    /**
     * Returns the first entry matching both biz and type, or an empty string when none matches.
     */
    @Synchronized
    fun getPath(@BusinessTypeDef biz: Int, @FileTypeDef type: String): String {
        if (sConfig.isEmpty()) {
            defaultCenter.getValue<List<PathEntity>>(
                "all_uploader_cospath_map",
                object : TypeToken<List<PathEntity>>() {}.type, null
            )?.let {
                Logger.infoWithTag("PathResult", "getParam " + it)
                sConfig.addAll(it)
            }
        }

        return sConfig.find { it.business == biz && it.type == type }?.path ?: ""
    }
}
