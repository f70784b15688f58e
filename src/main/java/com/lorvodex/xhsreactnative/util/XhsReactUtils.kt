/*
 * Checks React Native bundles and loads fonts from disk or the network. checkLocalBundleHBC
 * compares a bundle file's MD5 with the one in its manifest and, on mismatch, deletes and
 * re-downloads it in the background. Font loading runs loadReactFont → loadFontFromUri; a network
 * URI goes to downFontFromWeb, whose onFinished calls loadFontFromUri again with the downloaded
 * local path, and that call registers the Typeface with ReactFontManager. Each font's state
 * ("downloading", "error", "downloaded") is saved through ReactFileManager.saveFontToLocal and
 * read back through getLocalFontMap to skip a repeat download.
 */
package com.lorvodex.xhsreactnative.util

import android.graphics.Typeface
import android.net.Uri
import com.facebook.common.util.UriUtil
import com.facebook.react.views.text.ReactFontManager
import com.google.gson.Gson
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.entities.FontAssets
import com.lorvodex.xhsreactnative.entities.ReactManifest
import com.lorvodex.xhsreactnative.resource.ReactBundleManager
import com.lorvodex.xhsreactnative.resource.ReactFileManager
import java.io.File

object XhsReactUtils {

    /**
     * Resolved once, on first access, and the directory is created if missing. If the application
     * or its external files dir is null, the File has a null parent, so the path is just the
     * relative name.
     */
    private val DEFAULT_RES_CACHE_PATH: String by lazy {
        val location = "reactrescache"
        val defaultCachePath: String =
            File(AppProviderManager.getInstance().application?.getExternalFilesDir(null)?.absoluteFile, location).apply { FileUtils.createOrExistsDir(this) }
               .absolutePath
        defaultCachePath
    }

    /**
     * 检测RN本地bundle是否损坏，如果损坏则删除并进行后台下载
     */
    fun checkLocalBundleHBC(bundleType:String):Boolean {
        // Returns true when the bundle counts as intact or can't be checked: no manifest, an empty
        // mainBundleMd5, or any exception. Returns false only when the MD5s differ. Deletion then
        // runs on a background task, so the caller gets false before the files are gone.
        try {
            val beginTimeStampChecking = System.currentTimeMillis()
            val localBundleDirectory = ReactFileManager.getBundleDir(bundleType, XYUtilsCenter.getApp())//获取本地Bundle文件下bundleType根路径
            var manifest: ReactManifest? = null
            // Only "hammer-app" is checked against its hbc file. Every other type is checked
            // against its JS bundle path.
            val bundleFilePath = if (bundleType == "hammer-app") {
                ReactFileManager.getHbcBundlePath(bundleType)//获取本地hbc文件全路径(包涵hbc文件名称)
            } else {
                ReactFileManager.getJsBundlePath(bundleType)
            }
            val localBundleComposeFilePath = (localBundleDirectory + "/manifest.json")
            val f = File(localBundleComposeFilePath)
            if (f.exists()) {
                val json = f.readText()
                manifest = Gson().fromJson(json, ReactManifest::class.java)
            }
            // A missing manifest file, or JSON that parses to null, leaves nothing to compare
            // against.
            if (manifest == null) {
                return true
            }
            val f1 = File(bundleFilePath)
            val hbcFileMd5: String? = MD5Util.getFileMd5(f1)

            XHSLog.infoAppLog("XhsRNInstanceManager", "checkLocalBundleHBC cost time: ${System.currentTimeMillis() - beginTimeStampChecking} md5: ${manifest.mainBundleMd5} file Md5: $hbcFileMd5")
            //需要同时判断一下mainBundleMd5是否为空，如果为空不做校验
            if (!manifest.mainBundleMd5.isNullOrEmpty() && manifest.mainBundleMd5 != hbcFileMd5) {
                //发现内置包损坏，进行删除
                LightExecutor.submitNamedFunctionShortIo("checkLocalBundleHBC") {
                    // Deletion and re-download run in this order within one task.
                    ReactFileManager.deleteLocalBundle(bundleType)
                    XHSLog.infoAppLog("RN","发现内置包损坏，进行删除!")
                    //重新下载
                    XHSLog.infoAppLog("RN","内置包重新下载")
                    ReactBundleManager.downloadBundle(bundleType)
                }
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached when the MD5s match, when mainBundleMd5 is empty, or after an exception such as
        // an unreadable manifest.
        return true
    }

    /**
     * Downloads into DEFAULT_RES_CACHE_PATH at normal priority. callback gets false on error or
     * cancel, and after a finished download it gets the result of loading the file.
     */
    fun downFontFromWeb( url: String, name: String, type: String, callback:(Boolean)->Unit) {
        AppProviderManager.getInstance().networkDelegate?.getDownloader()?.download(url, "", DEFAULT_RES_CACHE_PATH, object :
            IXYDownloadCallback {
            override fun onStart() {
                super.onStart()
                // This "downloading" state is what loadFontFromUri checks to avoid starting a
                // second download for the same name.
                ReactFileManager.saveFontToLocal(FontAssets(url, name, type, "downloading"))
                XHSLog.info(BusinessType.RN_LOG,"XhsReactUtils", "download $url start")
            }

            override fun onProgress(progress: Int) {
                super.onProgress(progress)
            }

            override fun onProgress(current: Long, total: Long) {
                super.onProgress(current, total)
            }

            override fun onError(error: String?) {
                super.onError(error)
                // The "error" state is saved before callback runs. The error is sent to tracking
                // only when its message is non-null.
                ReactFileManager.saveFontToLocal(FontAssets(url, name, type, "error"))
                callback(false)
                error?.let { ReactModuleTrack.reportFontDownloadError(url, name, type, error) }
            }

            override fun onCancel() {
                super.onCancel()
                ReactFileManager.saveFontToLocal(FontAssets(url, name, type, "error"))
                callback(false)
            }

            override fun onPause() {
                super.onPause()
            }

            override fun onWait() {
                super.onWait()
            }

            // On success the font is loaded from the local file; the result is recorded through
            // setFontDynamic and passed to callback.
            override fun onFinished(path: String?) {
                XHSLog.info(BusinessType.RN_LOG, "XhsReactUtils", "download $url finish, path is: ${path}")
                // With a null path, nothing is saved and callback is not invoked.
                path ?: return
                // From here on the font's record holds the local path, not the URL.
                ReactFileManager.saveFontToLocal(FontAssets(path, name, type, "downloaded"))
                // A plain file path parses to a Uri with no http(s) scheme, so loadFontFromUri
                // takes the local-file branch.
                loadFontFromUri(Uri.parse(path), name, type) {
                    XHSLog.info(BusinessType.RN_LOG,"XhsReactUtils", "loadReactFont $it")
                    ReactFileManager.setFontDynamic(name, it)
                    callback(it)
                }
            }
        }, null, DownloadPriority.DOWNLOAD_NORMAL)
    }

    fun loadFontFromUri(uri: Uri, name: String, type: String, callback: (Boolean)->Unit){
        // True for http and https URIs. Everything else is treated as a local file path.
        if (UriUtil.isNetworkUri(uri)) {
            val localFontMap = ReactFileManager.getLocalFontMap()
            // While a download for this name is running, the call returns without starting another
            // download and without invoking callback.
            if (localFontMap.containsKey(name) && "downloading" == localFontMap[name]?.state) {
                return
            }
            val url = uri.toString()
            downFontFromWeb(url, name, type, callback)
        } else {
            val fontPath = uri.path
            val beginTimeStamp = System.currentTimeMillis()
            try {
                // The typeface is registered under the style it reports itself. A file that can't
                // be read as a font throws RuntimeException, which is handled below.
                val typeface = Typeface.createFromFile(fontPath)
                ReactFontManager.getInstance().setTypeface(name, typeface.style, typeface)
                callback(true)
                ReactModuleTrack.reportFontLoadState(uri, name, type, System.currentTimeMillis() - beginTimeStamp)
            } catch (e: RuntimeException) {
                val duration = System.currentTimeMillis() - beginTimeStamp
                ReactModuleTrack.reportFontLoadState(uri, name, type, duration, e)
                callback(false)
                // The failed font's local record is removed after callback has received false.
                ReactFileManager.removeLocalFont(name)
            }
        }
    }

    /**
     * The load result is recorded only through setFontDynamic; the caller gets no callback.
     */
    fun loadReactFont(url:String, name:String, type:String) {
        val uri = Uri.parse(url)
        loadFontFromUri(uri, name, type) {
            XHSLog.info(BusinessType.RN_LOG,"XhsReactUtils", "loadReactFont $it")
            ReactFileManager.setFontDynamic(name, it)
        }
    }
}
