/*
 * Keeps one process-wide FrescoLoadParams in frescoCacheParams, which is filled when the object is
 * first touched because init calls the loader. Loading parses JSON from
 * FilePathManager.cacheParamsPath with Gson. A missing file or a null parse result falls back to
 * built-in defaults, and those defaults are written back to the same path.
 */
package com.meltezo.bitmap_utils.performance.cache

import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.google.gson.reflect.TypeToken
import com.meltezo.bitmap_utils.log.BitmapLog
import com.meltezo.bitmap_utils.utils.FilePathManager
import com.meltezo.mydemo.utils.GsonUtils
import com.lorvodex.utils.core.FileIOUtils
import java.io.File

/**
 * Loads the Fresco load params from the cache parameter file, writing a default file first when it is missing.
 */
object FrescoLoadParamsManager {

    /**
     * Reading this before it is assigned throws; every return path of loadFrescoCacheParams
     * assigns it before returning.
     */
    lateinit var frescoCacheParams: FrescoLoadParams

    init {
        loadFrescoCacheParams()
    }

    fun createFrescoCacheParamsFile() {
        // Both caches get identical defaults: 150 for each of the first four MemoryCacheParams
        // arguments and 10 for the fifth.
        val bitmap = MemoryCacheParams(
            150,
            150,
            150,
            150,
            10
        )
        val encodedImage = MemoryCacheParams(
            150,
            150,
            150,
            150,
            10
        )
        // The default turns useOriginConfig on, while useOriginRequestMethod and logLevel keep
        // their constructor defaults, true and DETAIL.
        frescoCacheParams = FrescoLoadParams(
            bitmap,
            encodedImage,
            useOriginConfig = true
        )
        val type = object : TypeToken<FrescoLoadParams>() {}.type
        val content = GsonUtils.gson.toJson(frescoCacheParams, type)
        // The write result is only logged, so the in-memory defaults are returned whether or not
        // the file was saved.
        val result = FileIOUtils.writeStringToFileByPath(
            FilePathManager.cacheParamsPath,
            content
        )
        BitmapLog.logVerbose("DemoApp.createFrescoCacheParamsFile(), FileIOUtils.writeStringToFileByPath() result = $result, cacheParameterFilePath = ${FilePathManager.cacheParamsPath}")
    }

    fun loadFrescoCacheParams(): FrescoLoadParams {
        val file = File(FilePathManager.cacheParamsPath)
        if (!file.exists()) {
            BitmapLog.logVerbose("${FilePathManager.cacheParamsPath} not exist")
            createFrescoCacheParamsFile()
            return frescoCacheParams
        }

        val fileString = FileIOUtils.readFileToStringByPath(FilePathManager.cacheParamsPath)
        val type = object : TypeToken<FrescoLoadParams>() {}.type
        // A null result, which Gson gives for empty input, is replaced below by regenerated
        // defaults that also overwrite the file.
        val temp = GsonUtils.gson.fromJson<FrescoLoadParams>(fileString, type)
        BitmapLog.logVerbose(
            "DemoApp.loadFrescoCacheParams(), frescoCacheParams = ${
                temp?.let { it1 ->
                    GsonUtils.gson2.toJson(it1, type)
                } ?: "null"
            }"
        )
        if (temp == null) {
            createFrescoCacheParamsFile()
            return frescoCacheParams
        }
        frescoCacheParams = temp
        BitmapLog.logVerbose("DemoApp.loadFrescoCacheParams(), useOriginConfig = ${frescoCacheParams.useOriginConfig}")
        BitmapLog.logVerbose("DemoApp.loadFrescoCacheParams(), useOriginRequestMethod = ${frescoCacheParams.useOriginRequestMethod}")
        BitmapLog.logVerbose("DemoApp.loadFrescoCacheParams(), logLevel = ${frescoCacheParams.logLevel}")
        return temp
    }

}
