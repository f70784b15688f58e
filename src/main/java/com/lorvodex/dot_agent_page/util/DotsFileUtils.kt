/*
 * Wraps a single image upload in an RxJava Observable that emits the server file id. Nothing is
 * uploaded until subscription, and each subscription starts its own upload through the client
 * built for this call. Success emits the id, failure or a missing id emits an error, and
 * completion comes only from the uploader's onComplete callback.
 */
package com.lorvodex.dot_agent_page.util

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.uploader.api.RobusterClient
import com.lorvodex.uploader.api.SimpleFileUploader
import com.lorvodex.uploader.api.SimpleUploadListener

import io.reactivex.Observable

object DotsFileUtils {

    fun uploadImage(path: String): Observable<String> {
        log.debug("DotsFileUtils", "file path: $path")
        val robusterClient = RobusterClient(15, "image")
        return Observable.create<String> { emitter ->
            SimpleFileUploader(robusterClient).uploadSingle(path, object : SimpleUploadListener {
                override fun onComplete() {
                    // Every callback checks isDisposed first so nothing is emitted after the
                    // subscriber has disposed.
                    if (emitter.isDisposed) {
                        return
                    }
                    emitter.onComplete()
                }

                override fun onFailed(errCode: String, errMsg: String?) {
                    if (emitter.isDisposed) {
                        return
                    }
                    // Only errMsg becomes the error message; errCode appears just in the log.
                    emitter.onError(Throwable(errMsg))
                    log.error("DotsFileUtils", "Failed to upload image! errCode=$errCode, errMsg=$errMsg")
                }

                override fun onSuccess(
                    fileId: String?,
                    fileName: String?,
                    sliceIndex: Int,
                    fileSize: Long,
                    url: String?,
                    size: String?
                ) {
                    if (emitter.isDisposed) {
                        return
                    }
                    // onSuccess never completes the stream; a null fileId turns an otherwise
                    // successful upload into an error.
                    if (fileId == null) {
                        emitter.onError(Throwable("fileId == null"))
                    } else {
                        emitter.onNext(fileId)
                    }
                    log.debug("DotsFileUtils", "Uploaded image successfully!")
                }

                override fun onProgress(progress: Double) {
                }

            })
        }
    }

}
