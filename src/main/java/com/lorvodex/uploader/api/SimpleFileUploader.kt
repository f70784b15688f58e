/*
 * Uploads a list of local files one after another through robusterClient and reports per-file
 * success, overall progress, completion and failure to a SimpleUploadListener. uploadSingle and
 * uploadList both lead into simpleUpload, which calls uploadImpl at once when Skynet is
 * initialized and otherwise waits until the main thread's queue is idle; uploadImpl hands off to
 * uploadInnerV2. There, a single callback object serves every file, and a shared index advances on
 * each success to start the next upload, so files go strictly in sequence and a failure ends the
 * chain.
 */
package com.lorvodex.uploader.api

import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.Skynet

@Deprecated("已废弃")
class SimpleFileUploader(var robusterClient: RobusterClient) {
    fun simpleUpload(
        pathList: List<String>,
        fileNameList: List<String> = mutableListOf(),
        resultListener: SimpleUploadListener,
        businessType: String = "post",
        uploadConfig: UploadConfig? = null
    ) {
        // When PatchProxy handles the call it returns true and the body is skipped; the same guard
        // opens each method and callback in this class.
        if (PatchProxy.proxyVoid5Para(pathList, fileNameList, resultListener, businessType, uploadConfig, this, SimpleFileUploader::class.java, 47849)) return

        // Skynet is ready, so the upload starts right away on the calling thread.
        if (Skynet.isInitialized()) {
            uploadImpl(pathList, fileNameList, uploadConfig, resultListener, businessType)
            return
        }
        // Otherwise defer the upload until the main thread is idle
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                if (PatchProxy.proxyVoid0Para(this, this.javaClass, 47709)) return

                // The runnable runs on the main looper, so Looper.myQueue() is the main queue; the
                // idle handler fires once that queue has no pending messages.
                Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
                    override fun queueIdle(): Boolean {
                        val patchProxyResult = PatchProxy.proxy0Para(this, this.javaClass, 47692)
                        if (patchProxyResult.isSupported) {
                            return patchProxyResult.result as Boolean
                        }
                        uploadImpl(pathList, fileNameList, uploadConfig, resultListener, businessType)
                        // Returning false removes the idle handler, so the upload starts only
                        // once; Skynet is not checked again at this point.
                        return false
                    }
                })
            }
        })
    }

    fun uploadSingle(path: String?, resultListener: SimpleUploadListener, businessType: String = "post",uploadConfig: UploadConfig? = null) {
        if (PatchProxy.proxyVoid4Para(path, resultListener, businessType, uploadConfig, this, SimpleFileUploader::class.java, 47838)) return

        // A null path returns without calling any listener method.
        path?.let {
            uploadList(arrayListOf(it), resultListener,businessType, uploadConfig)
        }
    }

    /**
     * No Skynet check here, so a caller reaching this directly skips the idle-time deferral in
     * simpleUpload.
     */
    internal fun uploadImpl(pathList: List<String>,
                            fileNameList: List<String> = mutableListOf(),
                            uploadConfig: UploadConfig? = null,
                            resultListener: SimpleUploadListener,
                            businessType: String = "post") {
        if (PatchProxy.proxyVoid5Para(pathList, fileNameList, uploadConfig, resultListener, businessType, this, SimpleFileUploader::class.java, 47846)){
            return
        }
        uploadInnerV2(pathList,fileNameList,uploadConfig,resultListener,businessType)
    }

    private fun uploadInner(pathList: List<String>,
                            fileNameList: List<String>,
                            resultListener: SimpleUploadListener,
                            businessType: String = "post") {
        if (PatchProxy.proxyVoid4Para(pathList, fileNameList, resultListener, businessType, this, SimpleFileUploader::class.java, 47856)) return

        var index: Int = 0
        val callBack: UploaderResultListener = object : UploaderResultListener {
            override fun onStart() {
                super.onStart()
            }

            override fun onProgress(percent: Double) {}

            override fun onTokenAccessed(token: MixedToken?) {
                super.onTokenAccessed(token)
            }

            override fun onSuccess(result: UploaderResult?) {
                if (PatchProxy.proxyVoid1Para(result, this, this.javaClass, 47717)) {
                    return
                }
                resultListener.onSuccess(result?.fileId, result?.cloudType, index,result?.masterCloudId?:-1L,result?.region, result?.bucket)
                if (++index >= pathList.size) {
                    resultListener.onComplete()
                    return
                }
                resultListener.onProgress(index.toDouble() / fileNameList.size)
                robusterClient.uploadFileAsyncWithRetry(pathList[index],
                        fileNameList[index],
                        this,
                        businessType)
            }

            override fun onMultiUploaderInit(multiUpload: Boolean) {
                super.onMultiUploaderInit(multiUpload)
            }

            override fun onFailed(errCode: String, errMsg: String?) {
                if (PatchProxy.proxyVoid2Para(errCode, errMsg, this, this.javaClass, 47719)) {
                    return
                }
                resultListener.onFailed(errCode,errMsg)
            }
        }
        robusterClient.uploadFileAsyncWithRetry(pathList[0],
                fileNameList[index],
                callBack,
                businessType)
    }

    /**
     * Expects a non-empty pathList, and a fileNameList that is either empty or at least as long as
     * pathList, since names are read by the same index.
     */
    private fun uploadInnerV2(pathList: List<String>,
                            fileNameList: List<String>,
                            uploadConfig: UploadConfig?,
                            resultListener: SimpleUploadListener,
                            businessType: String = "post") {
        if (PatchProxy.proxyVoid5Para(pathList, fileNameList, uploadConfig, resultListener, businessType, this, SimpleFileUploader::class.java, 47854)) return
        // Counts finished files; every callback reads it, and only onSuccess advances it.
        var index: Int = 0
        val callBack: UploaderResultListener = object : UploaderResultListener {
            override fun onStart() {
                if (PatchProxy.proxyVoid0Para(this, this.javaClass, 47785)) {
                    return
                }
                resultListener.onStart()
            }

            override fun onProgress(percent: Double) {
                if (PatchProxy.proxyVoid1Para(percent, this, this.javaClass, 47781)) {
                    return
                }
                // Folds the current file's progress into the whole list, e.g. 4 paths, index 1,
                // percent 0.5 gives 1.5 / 4 = 0.375.
                resultListener.onProgress((index.toDouble() + percent) / pathList.size)
            }

            override fun onTokenAccessed(mixedToken: MixedToken?) {
                if (PatchProxy.proxyVoid1Para(mixedToken, this, this.javaClass, 47788)) {
                    return
                }
                resultListener.onTokenAccessed(mixedToken)
            }

            override fun onSuccess(result: UploaderResult?) {
                if (PatchProxy.proxyVoid1Para(result, this, this.javaClass, 47770)) {
                    return
                }
                // index is read before it is incremented, so the listener gets the zero-based
                // position of the file just finished; a null result yields -1L for masterCloudId.
                resultListener.onSuccess(result?.fileId, result?.cloudType, index,result?.masterCloudId?:-1L,result?.region, result?.bucket)
                // With 3 paths, the third success raises index to 3 and ends with onComplete,
                // without a further progress call.
                if (++index >= pathList.size) {
                    resultListener.onComplete()
                    return
                }
                // Reports the file boundary, e.g. 1 / 3 after the first of three files.
                resultListener.onProgress(index.toDouble() / pathList.size)
                // Passes this same callback along, so the next file's events update the shared
                // index.
                robusterClient.uploadFileAsyncWithRetry(pathList[index],
                        if (fileNameList.isNotEmpty()) fileNameList[index] else "",
                        this,
                        businessType,
                        uploadConfig = uploadConfig)
            }

            override fun onMultiUploaderInit(multiUpload: Boolean) {
                super.onMultiUploaderInit(multiUpload)
            }

            override fun onFailed(errCode: String, errMsg: String?) {
                if (PatchProxy.proxyVoid2Para(errCode, errMsg, this, this.javaClass, 47779)) {
                    return
                }
                // No further upload is started after a failure and onComplete is never called;
                // index stays at the failed file.
                resultListener.onFailed(errCode,errMsg)
            }
        }
        // Starts the first file; index is still 0, so the name used is fileNameList[0], or "" when
        // no names were given. An empty pathList throws IndexOutOfBoundsException here.
        robusterClient.uploadFileAsyncWithRetry(pathList[0],
            if (fileNameList.isNotEmpty()) fileNameList[index] else "",
            callBack,
            businessType,
            uploadConfig = uploadConfig)
    }

    fun uploadList(pathList: List<String>, resultListener: SimpleUploadListener, businessType: String = "post",uploadConfig: UploadConfig? = null) {
        if (PatchProxy.proxyVoid4Para(pathList, resultListener, businessType, uploadConfig, this, SimpleFileUploader::class.java, 47843)) return

        // fileNameList keeps its empty default, so each file is uploaded with "" as its name.
        simpleUpload(pathList, resultListener = resultListener, businessType = businessType, uploadConfig = uploadConfig)
    }
}
