/*
 * Handles a finished bundle download by hashing the file at the bundle's directory path and
 * comparing the hash with the bundle's expected value. On a match it unzips the bundle, saves the
 * bundle record and clears the React instance cache. Each path that returns normally sends one
 * Result to the callback: MD5_ERROR, UNZIP_ERROR or SUCCESS. invoke only delegates, so an instance
 * can be passed wherever a (ReactBundle) -> Unit is expected.
 */
package com.lorvodex.xhsreactnative.spi

import com.lorvodex.rn.spi.ReactBundleErrorType
import com.lorvodex.rn.spi.Result
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.cache.ReactInstanceCacheManager
import com.lorvodex.xhsreactnative.entities.ReactBundle
import com.lorvodex.xhsreactnative.resource.ReactFileManager
import java.io.File

class DownloadBundleSuccess(val callback: ((result: Result) -> Unit)) : Function1<ReactBundle, Unit> {
    override fun invoke(bundle: ReactBundle) {
        onBundleDownloaded(bundle)
    }

    // Verifies the downloaded archive against the expected hash, then unpacks and registers it
    fun onBundleDownloaded(bundle: ReactBundle) {
        XHSLog.infoAppLog("ResourceCacheRollback", "downloadBundle success")
        val zipName = ReactFileManager.getTempZipName(bundle.resourceType)
        val unzipPath = ReactFileManager.getBundleDir(zipName)
        val downloadMd5 = MD5Util.getFileMd5(File(unzipPath)).uppercase()
        // Both sides are uppercased, so lowercase and uppercase hex forms of the same hash compare
        // equal.
        if (downloadMd5 != bundle.hashValue.uppercase()) {
            callback(
                Result(false, ReactBundleErrorType.MD5_ERROR, "md5不匹配")
            )
        } else {
            val success = ReactFileManager.unZipBundleSync(bundle.resourceType, unzipPath, true, false)
            if (success) {
                // Saving and cache clearing run only after the unzip succeeds; a failed unzip
                // leaves both untouched.
                ReactFileManager.saveLocalBundle(bundle)
                ReactInstanceCacheManager.clearAllCache()
                XHSLog.infoAppLog("ResourceCacheRollback", "unzip success")
                callback(
                    Result(true, ReactBundleErrorType.SUCCESS, "")
                )
            } else {
                callback(
                    Result(false, ReactBundleErrorType.UNZIP_ERROR, "解压失败")
                )
            }
        }
    }
}
