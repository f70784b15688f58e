package com.dalvario.utils.network

import android.util.Log
import androidx.annotation.Keep
import com.dalvario.PredyTrackerUtil
import com.dalvario.utils.AssetsCacheUtil
import com.dalvario.utils.PredyLogger
import com.dalvario.utils.PredyUtils
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.FileInputStream
import java.io.IOException

@Keep
object PredyRequest {

    private const val TAG = "PredyNative"
    /**
     * Mutable result holder whose fields all default to failure or zero values.
     */
    data class PredyFetchResult(
        var success:Boolean = false,
        var data: ByteArray? = null,
        var error: String? =  null,
        var cacheStatus: Int = 0,
        var timeMs: Long = 0,
        var httpCode: Int = 0
    )
    /**
     * Implemented natively, and receives the exact callbackPtr and callInvokerId pair that
     * fetchData was given.
     */
    @JvmStatic
    external fun nativeOnSuccessArrayBuffer(
        callbackPtr: Long,
        jsCallInvokerId: Int,
        data: ByteArray, cacheStatus: Int, time: Long
    )
    @JvmStatic
    external fun nativeOnSuccessString(
        callbackPtr: Long,
        jsCallInvokerId: Int,
        data: String, cacheStatus: Int, time: Long
    )
    @JvmStatic
    external fun nativeOnError(
        callbackPtr: Long,
        jsCallInvokerId: Int,
        error: String
    )

    @Keep
    @JvmStatic
    fun fetchData(
        url: String,
        disableCache: Boolean,
        responseType: String,
        priority: Int,
        sessionId:String,
        callbackPtr: Long,
        callInvokerId: Int,
    ) {
        /**
         * Local schemes return early and never reach the download service.
         */
        if(url.startsWith("file://")){
            fetchDataFromLocalFile(url, callbackPtr, callInvokerId, responseType, sessionId)
            return
        }
        if(url.startsWith("drawable://")){
            fetchDataFromDrawable(url, callbackPtr, callInvokerId, sessionId)
            return
        }

        /**
         * Any responseType other than "arraybuffer", including an empty string, selects a string
         * response.
         */
        val isStringResponse = responseType != "arraybuffer"
        
        PredyPreloaderService.requestDownload(
            url,
            priority,
            sessionId,
            DownloaderCallback(callbackPtr, callInvokerId, isStringResponse, sessionId)
        )
    }

    /**
     * Adapts download-service events into exactly one native success or error call for a single
     * request.
     */
    private class DownloaderCallback(
        private val callbackPtr: Long,
        private val callInvokerId: Int,
        private val asString: Boolean,
        private val sessionId:String
    ) : IDownloaderCallback {
        /**
         * Volatile so a flag set on one thread is seen by a callback that later runs on another
         * thread.
         */
        @Volatile
        private var finished = false
        override fun onError(error: String) {
            // Once a result has been delivered, any later error or chunk is dropped.
            if (finished) return
            finished = true
            nativeOnError(callbackPtr, callInvokerId, error)
        }
        
        override fun onChunk(url: String, filePath: String, cacheStatus: Int, time: Long):Boolean {
            // A repeat chunk after delivery reports true without reading the file again.
            if (finished) return true
            finished = true

            try {
                val file = File(filePath)
                // URLs ending in ".v2.hbc", in any case, must pass header and MD5 verification.
                // Other files are returned as their raw bytes.
                val data: ByteArray? = if (PredyPreloaderTools.isHermesUrl(url)) {
                    PredyPreloaderTools.loadVerifiedBytes(file)
                } else {
                    readFileAsBytes(file)
                }
                if (data != null) {
                    if (asString) {
                        nativeOnSuccessString(callbackPtr, callInvokerId, String(data,charset = Charsets.UTF_8), cacheStatus, time)
                    } else {
                        nativeOnSuccessArrayBuffer(callbackPtr, callInvokerId, data, cacheStatus, time)
                    }
                } else {
                    nativeOnError(callbackPtr, callInvokerId, "file error:verification failed")
                    // False tells the download service that the file could not be used, after the
                    // native error has already been sent.
                    return false
                }
            } catch (e: Exception) {
                nativeOnError(callbackPtr, callInvokerId, "file error:${e.message ?: ""}")
                return false
            }

            PredyLogger.info("PredyRequest", "Downloaded url[$url], cacheStatus: $cacheStatus,time: $time,filePath: $filePath")
            return true
        }

    }

    
    // Local file handling

    
    private fun fetchDataFromDrawable(
        url: String,
        callbackPtr: Long,
        callInvokerId: Int,
        sessionId: String
    ) {
        Log.i(TAG, "PredyRequest fetchDataFromDrawable url[$url]")
        // Start time is taken before queuing, so the reported time includes the wait on the
        // executor.
        val startTime = System.currentTimeMillis()
        
        PredyUtils.primaryExecutor.execute {
            val data = AssetsCacheUtil.loadAsset(url)
            if(data != null){
                // Drawable results are always delivered as an array buffer with cacheStatus 5,
                // whatever responseType was requested.
                nativeOnSuccessArrayBuffer(callbackPtr, callInvokerId, data, 5, System.currentTimeMillis() - startTime)
                
            }else{
                nativeOnError(callbackPtr, callInvokerId, "Did not Find resource from drawable.")
            }

            val loadTime = System.currentTimeMillis() - startTime
            // The drawable result is tracked as success 1 or failure 0, with cacheStatus 5 and the
            // total elapsed time.
            PredyTrackerUtil.trackRequest(url, "$loadTime ms", if(data!=null)1 else 0, 5, 0, loadTime, sessionId)
        }
    }
    
    private fun fetchDataFromLocalFile(
        url: String, 
        callbackPtr: Long, 
        callInvokerId: Int, 
        responseType: String,
        sessionId:String,
    ) {
        Log.i(TAG, "PredyRequest fetchDataFromLocalFile url[$url]")
        val startTime = System.currentTimeMillis()
        
        PredyUtils.primaryExecutor.execute {
            // A null file makes onReadFileContent derive the path from the URL, and local reads
            // also report cacheStatus 5.
            onReadFileContent(url, null,callbackPtr, callInvokerId, responseType,  5, startTime, sessionId)
        }
    }
    
    private fun onReadFileContent( url: String, file:File?,callbackPtr: Long,
                                   callInvokerId: Int, responseType: String, cacheStatus: Int,
                                    startTime: Long, sessionId: String){

        // end is measured before the file is read, so it covers only the time from
        // fetchDataFromLocalFile until this task starts.
        val end = System.currentTimeMillis() - startTime
        try {
            val fileInput = file?: if(url.length > "file://".length){
                File(url.substring("file://".length))
            }else{
                nativeOnError(callbackPtr, callInvokerId, "url length is too short.")
                return
            }
            // Success is logged and tracked only after the native callback returns without
            // throwing.
            readFileAndCallback(fileInput, callbackPtr, callInvokerId, responseType, cacheStatus, end)
            Log.d(TAG, "PredyRequest onReadFileContent success url[$url], cacheStatus: $cacheStatus")
            PredyTrackerUtil.trackRequest(url, "$end ms", 1,  cacheStatus, 0, end, sessionId)
        } catch (e: IOException) {
            // Only IOException is handled here, and the failure is tracked with cacheStatus 0 and
            // the message as its text.
            nativeOnError(callbackPtr, callInvokerId, e.message ?: "")
            SentryLogcatAdapter.e(TAG, "PredyRequest onReadFileContent fail url[$url], cacheStatus: $cacheStatus")
            PredyTrackerUtil.trackRequest(url, e.message ?: "", 0, 0,  0, end, sessionId)
        }
    }

    
    private fun readFileAndCallback(
        file: File, 
        callbackPtr: Long, 
        callInvokerId: Int, 
        responseType: String, 
        cacheStatus: Int, 
        loadTime: Long
    ) {
        // The same "arraybuffer" test as fetchData decides between bytes and UTF-8 text.
        if (responseType == "arraybuffer") {
            val fileData = readFileAsBytes(file)
            nativeOnSuccessArrayBuffer(callbackPtr, callInvokerId, fileData, cacheStatus, loadTime)
        } else {
            val fileContent = readFileAsText(file)
            nativeOnSuccessString(callbackPtr, callInvokerId, fileContent, cacheStatus, loadTime)
        }
    }

    private fun readFileAsBytes(file: File): ByteArray {
        // The buffer is sized from file.length() converted to Int, and one read call fills it.
        val fileData = ByteArray(file.length().toInt())
        FileInputStream(file).use { fileInputStream ->
            fileInputStream.read(fileData)
        }
        return fileData
    }

    private fun readFileAsText(file: File): String {
        // The bytes are read the same way as in readFileAsBytes, then decoded as UTF-8.
        val fileData = ByteArray(file.length().toInt())
        FileInputStream(file).use { fileInputStream ->
            fileInputStream.read(fileData)
        }
        return String(fileData, charset = Charsets.UTF_8)
    }

    @JvmStatic
    fun isHermesBytecodeForTest(data: ByteArray): Boolean {
        return false
    }
    
    @JvmStatic
    private external fun nativeIsHermesBytecode(data: ByteArray): Boolean
}
