/*
 * Exposes bundle management as the ReactBundleProxy service by delegating to ReactBundleManager
 * and ReactFileManager. The asynchronous operations report through a Result callback. The query
 * methods read the locally stored bundle record or the manager's download state, and they return
 * false when no record exists.
 */
package com.lorvodex.xhsreactnative.spi

import com.lorvodex.rn.spi.ReactBundleErrorType
import com.lorvodex.rn.spi.ReactBundleProxy
import com.lorvodex.rn.spi.Result
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.xhsreactnative.entities.UpdateBundleState
import com.lorvodex.xhsreactnative.resource.ReactBundleManager
import com.lorvodex.xhsreactnative.resource.ReactFileManager

@Service
class ReactBundleProxyImpl : ReactBundleProxy {
    override fun updateBundle(bundleName: String, callback: ((result: Result) -> Unit)) {
        // Any Exception from the delete becomes a DELETE_ERROR Result, so the callback still runs
        // once.
        val resp: Result = try {
            ReactFileManager.deleteLocalBundle(bundleName)
            Result(true, ReactBundleErrorType.SUCCESS,"删除成功")
        } catch (exception: Exception) {
            Result(false, ReactBundleErrorType.DELETE_ERROR,"删除失败")
        }
        callback(resp)
    }

    override fun loadBundle(bundleName: String, callback: ((result: Result) -> Unit)) {
        // Success needs both no crash and SUCCESS, and FAIL reports a download error. Any other
        // pairing, such as a crash together with SUCCESS, sends no Result.
        ReactBundleManager.downloadBundle(bundleName) { crashed: Boolean, state: UpdateBundleState ->
            if (!crashed && state == UpdateBundleState.SUCCESS) {
                callback(Result(true, ReactBundleErrorType.SUCCESS,"下载成功"))
            } else if (state == UpdateBundleState.FAIL){
                callback(Result(false, ReactBundleErrorType.DOWNLOAD_ERROR,"下载失败"))
            }
        }
    }

    override fun isBundleReady(bundleName: String): Boolean {
        val bundle = ReactFileManager.getLocalBundle(bundleName)
        // A missing record makes the safe call yield null, and the == true check turns that into
        // false.
        return bundle?.is7z == true
    }

    override fun deleteBundle(bundleName: String): Boolean {
        return ReactBundleManager.isBundleDownloaded(bundleName)
    }

    override fun hasPreloadBundle(bundleName: String): Boolean {
        return ReactFileManager.getLocalBundle(bundleName)?.isBuildIn == true
    }

    override fun hasDownloadedUpdate(bundleName: String): Boolean {
        return ReactBundleManager.isBundleDownloaded(bundleName)
    }

    override fun isBundleDownloaded(bundleName: String): Boolean {
        val bundle = ReactFileManager.getLocalBundle(bundleName)
        return bundle?.isBuildIn == true
    }
}
