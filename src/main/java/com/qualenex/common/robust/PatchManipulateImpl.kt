/*
 * Supplies the hotfix framework with patch metadata and patch files, acting as its
 * fetch-and-download hook. fetchPatch chooses the source. The remote source sends app, device and
 * account details through RebekaApi and passes back the returned PatchData. The local source scans
 * the download directory for "<versionCode>-<patchVersion>-patch.apk" files that have a matching
 * patch_info.txt and builds a Patch whose path is "local". download then routes each Patch: a
 * "local" path is copied from that directory, and other patches are fetched by URL or decoded from
 * a base64 shipScript with an MD5 check. XYRobustManager.canContinueHotfix is rechecked at entry
 * and before success callbacks, so a switch closed mid-flight turns into a failure.
 */
package com.qualenex.common.robust

import android.os.Build
import android.util.Base64
import com.google.gson.reflect.TypeToken
import com.qualenex.build_config.BuildConfigUtils
import com.qualenex.common.account.AccountManager
import com.qualenex.common.api.RebekaApi
import com.qualenex.common.downloader.XYDownloader
import com.qualenex.common.robust.services.PatchServices
import com.qualenex.common.utils.DeviceUtils
import com.lorvodex.configcenter.ConfigCallback
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.robust.PatchManipulate
import com.lorvodex.robust.XYRobust
import com.lorvodex.robust.bean.Patch
import com.lorvodex.robust.bean.PatchData
import com.lorvodex.robust.external.IFetchPatchCallback
import com.lorvodex.robust.external.IPatchDownloadListener
import com.lorvodex.robust.utils.XyRobustConstants
import com.lorvodex.thread_lib.model.XYTaskPriority
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Observable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import org.json.JSONObject

/**
 * Being an object, all fields here are process-wide and shared by every caller, including the
 * lazily loaded delay and push-file switch.
 */
object PatchManipulateImpl : PatchManipulate() {
    private const val TAG = "dian-RobustHotfix"

    /**
     * 点点补丁拉取的延迟时间，默认为0，不会延迟
     * */
    internal var delayDownloadTime = -1

    private const val CONFIG_PATCH_DD_DELAY = "diandian_patch_dd_delay" // 补丁拉取管控
    private const val CLOSE_PUSH_PATCH_FILE = "close_push_patch_file" // 补丁文件下载关闭开关

    /**
     * 是否关闭补丁文件下推（base64 shipScript），默认为false
     * */
    private val closePushPatchFile: Boolean by lazy {
        XYRobustManager.hotfixKV().getBoolean(CLOSE_PUSH_PATCH_FILE, false)
    }

    /**
     * The hotfix KV key checked by fetchPatch. The value "local" forces the local source even when
     * the build config says otherwise.
     */
    private val KEY_HOTFIX_PATCH_FROM = "hotfix_patch_from"

    /**
     * Passes through XYRobustManager's switch and logs the value.
     */
    override fun enableMultiPatchLoading(): Boolean {
        val enable = XYRobustManager.enableLoadMultiPatch()
        XHSLog.errorAppLog(TAG, "enableMultiPatchLoading=$enable")
        return enable
    }

    /**
     * Hands URL, expected MD5 and target path to XYDownloader. Only onFinished and onError reach
     * the listener; the other callbacks just log. The same absolute path is passed twice, as the
     * target and as the later argument.
     */
    private fun downloadFile(patch: Patch, targetFile: File, listener: IPatchDownloadListener?) {
        XHSLog.errorAppLog(
            TAG,
            "downloadFile start, url=${patch.path}, md5=${patch.shipMd5}, target=${targetFile.absolutePath}"
        )
        XYDownloader.download(
            patch.path,
            patch.shipMd5,
            targetFile.absolutePath,
            object : IXYDownloadCallback {
                override fun onWait() {
                    XHSLog.errorAppLog(TAG, "downloadFile onWait, patchV=${patch.shipVersion}")
                }

                override fun onStart() {
                    XHSLog.errorAppLog(TAG, "downloadFile onStart, patchV=${patch.shipVersion}")
                }

                override fun onPause() {
                    XHSLog.errorAppLog(TAG, "downloadFile onPause, patchV=${patch.shipVersion}")
                }

                override fun onProgress(progress: Int) {
                    XHSLog.errorAppLog(
                        TAG,
                        "downloadFile onProgress=$progress, patchV=${patch.shipVersion}"
                    )
                }

                override fun onProgress(soFarBytes: Long, totalBytes: Long) {
                    XHSLog.errorAppLog(
                        TAG,
                        "downloadFile onProgress bytes=${soFarBytes}/$totalBytes, patchV=${patch.shipVersion}"
                    )
                }

                override fun onCancel() {
                    XHSLog.errorAppLog(TAG, "downloadFile onCancel, patchV=${patch.shipVersion}")
                }

                override fun onFinished(path: String?) {
                    XHSLog.errorAppLog(TAG, "downloadFile onFinished path=$path, patchV=${patch.shipVersion}")
                    // The download may finish after hotfix was switched off. The file is then left
                    // on disk, but the listener is told it failed so the patch is not applied.
                    if (!XYRobustManager.canContinueHotfix("downloadFile finish")) {
                        listener?.onPatchDownloadFailed(patch, IllegalStateException("hotfix switch closed"))
                        return
                    }
                    listener?.onPatchDownloadSuccess(patch)
                }

                override fun onError(error: String?) {
                    XHSLog.errorAppLog(
                        TAG,
                        "downloadFile onError error=$error, patchV=${patch.shipVersion}"
                    )
                    // error may be null, in which case the reported Throwable has a null message.
                    listener?.onPatchDownloadFailed(patch, Throwable(error))
                }
            }, targetFile.absolutePath, priority = DownloadPriority.DOWNLOAD_NORMAL, disableHeaderMatch = false)
    }

    /**
     * 从服务器上，请求 修复补丁信息
     *
     * @param aftFetchPatch 拉补丁的回调
     */
    @TryCatchReviewed
    private fun remoteRequest(aftFetchPatch: IFetchPatchCallback?) {
        // Failures while collecting device info or building the call are caught and reported
        // through onFail, as are stream errors via the onError handler below.
        try {
            XHSLog.errorAppLog(TAG, "remoteRequest start")
            val abi = XYRobustManager.abi
            val uid = AccountManager.userId
            val deviceId = DeviceUtils.getDeviceId()
            val userType = XYRobustManager.baseType
            val isTest = XYRobustManager.isTest
            // The patch versions last loaded on this device are sent together with ABI, user,
            // device, app version and system details.
            val lastLoadPatchVersions =
                XYRobust.getLastLoadPatchVersions(XYRobustManager.context)
            val appVersionCode = BuildConfigUtils.versionCode
            val appVersionName = BuildConfigUtils.versionName
            val brand = Build.VERSION.RELEASE ?: ""
            val model = Build.MODEL ?: ""
            val androidVersion = Build.VERSION.SDK_INT.toString()
            // Arguments are positional, so their order has to match DiandianPatchRequest's
            // constructor exactly. The empty string and the 0 are passed as they stand.
            val patchRequest = DiandianPatchRequest(
                abi,
                "",
                uid,
                deviceId,
                userType,
                isTest,
                lastLoadPatchVersions,
                "Rebeka",
                "Android",
                appVersionCode,
                appVersionName,
                brand,
                model,
                0,
                androidVersion
            )
            XHSLog.errorAppLog(TAG, "remoteRequest queryPatchInfo request=$patchRequest")
            // Both the subscription and the callbacks run on short-IO schedulers, so aftFetchPatch
            // is invoked off the main thread.
            val observable: Observable<PatchData> =
                RebekaApi.getEdithApi(PatchServices::class.java)
                    .queryPatchInfo(patchRequest)
                    .subscribeOn(LightExecutor.createShortIoSchedulerLegacy())
                    .observeOn(LightExecutor.createShortIoSchedulerLegacy())
            observable.subscribe(
                /* onNext = */ { patchInfo: PatchData? ->
                    XHSLog.errorAppLog(TAG, "remoteRequest success, patchData=$patchInfo")
                    // The switch is checked again because it may have closed while the network
                    // call was in flight.
                    if (!XYRobustManager.canContinueHotfix("remoteRequest callback")) {
                        aftFetchPatch?.onFail("hotfix switch closed")
                        return@subscribe
                    }
                    if (patchInfo != null) {
                        aftFetchPatch?.onSuccess(patchInfo)
                    } else {
                        aftFetchPatch?.onFail("remote patchData is null")
                    }
                },
                /* onError = */ {
                    XHSLog.errorAppLogWithThrowable(TAG, "remoteRequest subscribe fail", it)
                    aftFetchPatch?.onFail("first remote network subscribe fail:$it")
                }
            )
        } catch (t: Exception) {
            XHSLog.errorAppLogWithThrowable(TAG, "remoteRequest exception", t)
            aftFetchPatch?.onFail("first Exception network fail:${t.message}")
        }
    }

    /**
     * 将base64编码的数据保存到文件
     * @param base64Data base64 编码的补丁文件内容
     * @param filePath 补丁包文件路径
     */
    private fun decodeBase64ToFile(base64Data: String, filePath: String): File {
        // Drops any data-URI prefix up to "base64,"; when there is none, substringAfter returns
        // the whole string. Line breaks are then removed. Example: "data:x;base64,QUJD\n" becomes
        // "QUJD".
        val pureBase64Encoded = base64Data.substringAfter("base64,", base64Data).replace("\n", "").replace("\r", "")
        // Base64.decode throws IllegalArgumentException on malformed input. The caller in download
        // catches it and reports a failure.
        val decodeArray = Base64.decode(pureBase64Encoded, Base64.DEFAULT)
        val destFile = File(filePath)
        // The result of mkdirs is ignored; if the directory still cannot be made, FileOutputStream
        // throws and the caller reports it.
        destFile.parentFile?.let { parentDir ->
            if (!parentDir.exists()) {
                parentDir.mkdirs()
            }
        }
        // Overwrites any existing file at filePath, and use closes the stream even when write
        // throws.
        FileOutputStream(destFile).use { fos: FileOutputStream ->
            fos.write(decodeArray)
            fos.flush()
        }
        XHSLog.errorAppLog(
            TAG,
            "decodeBase64ToFile success, path=${destFile.absolutePath}, size=${destFile.length()}"
        )
        return destFile
    }

    /**
     * Streams the file in 8 KB chunks so large patches are not loaded into memory at once.
     */
    private fun fileMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        // Each byte becomes two lowercase hex digits, giving 32 characters. For a Byte, %x prints
        // the unsigned value, so -1 becomes "ff". download compares the result ignoring case.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * 从本地下载目录读取 修复补丁信息
     *
     * @param aftFetchPatch 拉补丁的回调
     */
    @TryCatchReviewed
    private fun getPatchFromLocal(aftFetchPatch: IFetchPatchCallback?) {
        // Finds the newest local patch for the current app version that has an info file, then
        // reports it as a one-item PatchData through aftFetchPatch.
        val localDir = XyRobustConstants.downloadDir
        val dir = File(localDir)
        val appVersionCode = BuildConfigUtils.versionCode
        XHSLog.errorAppLog(
            TAG,
            "getPatchFromLocal start, dir=${dir.absolutePath}, exists=${dir.exists()}, versionCode=$appVersionCode"
        )
        // listFiles returns null when the directory is missing or unreadable. The filter keeps
        // names such as "123-1.2.0-patch.apk" when versionCode is 123.
        val targetFiles = dir.listFiles { file: File? ->
            file?.name?.let { localPatchFileRegex(appVersionCode).matches(it) } == true
        }
        XHSLog.errorAppLog(
            TAG,
            "getPatchFromLocal matched files=${targetFiles?.joinToString { it.name }}"
        )
        // 按补丁版本号从大到小排序
        targetFiles?.sortWith(Comparator { a, b ->
            val patchVersionA = a.name.split("-")[1]
            val patchVersionB = b.name.split("-")[1]
            comparePatchVersion(patchVersionB, patchVersionA)
        })
        // Covers both a null listing (directory missing) and no matching files.
        if (targetFiles.isNullOrEmpty()) {
            XHSLog.errorAppLog(TAG, "getPatchFromLocal fail, no valid local patch")
            aftFetchPatch?.onFail("local 没有有效的 patch 信息！")
        } else {
            // 只取符合条件的第一个补丁文件
            var firstFile: File? = null
            var targetFile: File? = null
            // The first file with an existing info file wins. A newer patch with no info file is
            // skipped, so an older one can be chosen.
            for (file in targetFiles) {
                XHSLog.errorAppLog(TAG, "getPatchFromLocal check file=${file.absolutePath}")
                // Guards against a file removed between listing and this loop.
                if (!file.exists()) {
                    XHSLog.errorAppLog(
                        TAG,
                        "getPatchFromLocal skip missing file=${file.absolutePath}"
                    )
                    continue
                }
                val patchVersion = file.name.split("-")[1]
                // The info file sits next to the patch, named
                // "<versionCode>-<patchVersion>-patch_info.txt".
                val infoFile = File(
                    localDir,
                    "$appVersionCode-${patchVersion}-patch_info.txt"
                )
                if (infoFile.exists()) {
                    XHSLog.errorAppLog(
                        TAG,
                        "getPatchFromLocal found info=${infoFile.absolutePath}, patch=${file.absolutePath}"
                    )
                    firstFile = file
                    targetFile = infoFile
                    break
                } else {
                    XHSLog.errorAppLog(
                        TAG,
                        "getPatchFromLocal skip, info missing=${infoFile.absolutePath}"
                    )
                }
            }

            if (firstFile != null && targetFile != null) {
                try {
                    val content = targetFile.readText()
                    XHSLog.errorAppLog(
                        TAG,
                        "getPatchFromLocal parse info file=${targetFile.absolutePath}, content=$content"
                    )
                    // JSONObject's get throws JSONException when a key is missing. toInt can throw
                    // NumberFormatException. toBoolean never throws: anything but "true" (in any
                    // case) yields false.
                    val filesData = JSONObject(content)
                    val patchMd5 = filesData["patchMd5"].toString()
                    val patchVersion = filesData["patchVersion"].toString()
                    val abi = filesData["abi"].toString()
                    val baseType = filesData["baseType"].toString().toInt()
                    val forceDep = filesData["forceDep"].toString().toBoolean()

                    // path "local" is the marker that makes download copy the file instead of
                    // fetching it. Version, MD5, ABI, base type and forceDep come from the info
                    // file, while app version and device fields are taken from the running build.
                    val patchData = Patch(
                        path = "local",
                        shipVersion = patchVersion,
                        shipMd5 = patchMd5,
                        shipType = 0,
                        deviceModel = Build.MODEL ?: "",
                        systemVersion = Build.VERSION.SDK_INT.toString()
                    ).apply {
                        this.appVersionCode = BuildConfigUtils.versionCode
                        this.appVersionName = BuildConfigUtils.versionName
                        this.abi = abi
                        this.baseType = baseType
                        this.forceDep = forceDep
                    }
                    XHSLog.errorAppLog(
                        TAG,
                        "getPatchFromLocal build Patch success, patch=$patchData, source=${firstFile.absolutePath}"
                    )
                    // Only this single patch is reported. Its app version fields match the running
                    // build because they were set just above.
                    aftFetchPatch?.onSuccess(
                        PatchData(
                            items = listOf(patchData),
                            appVersionCode = patchData.appVersionCode,
                            appVersionName = patchData.appVersionName,
                            abi = abi,
                            baseType = baseType
                        )
                    )
                    XHSLog.errorAppLog(TAG, "getPatchFromLocal callback success")
                } catch (e: java.io.IOException) {
                    XHSLog.errorAppLogWithThrowable(
                        TAG,
                        "getPatchFromLocal read info file failed=${targetFile.absolutePath}",
                        e
                    )
                    aftFetchPatch?.onFail("local patch info read failed:${e.message}")
                } catch (e: org.json.JSONException) {
                    XHSLog.errorAppLogWithThrowable(
                        TAG,
                        "getPatchFromLocal parse info json failed=${targetFile.absolutePath}",
                        e
                    )
                    aftFetchPatch?.onFail("local patch info json invalid:${e.message}")
                } catch (e: java.lang.NumberFormatException) {
                    XHSLog.errorAppLogWithThrowable(
                        TAG,
                        "getPatchFromLocal parse info number failed=${targetFile.absolutePath}",
                        e
                    )
                    aftFetchPatch?.onFail("local patch info number invalid:${e.message}")
                }
            } else {
                XHSLog.errorAppLog(TAG, "getPatchFromLocal fail, no valid local patch")
                aftFetchPatch?.onFail("local 没有有效的 patch 信息！")
            }
        }
    }

    /**
     * Compares dot-separated versions segment by segment, padding the shorter one with "0".
     * Numeric segments compare as numbers, a numeric one sorts before a non-numeric one, and two
     * non-numeric ones compare as strings. Examples: "1.10" > "1.9", "1.0" equals "1", "1.a" >
     * "1.2".
     */
    private fun comparePatchVersion(a: String, b: String): Int {
        val partsA = a.split(".")
        val partsB = b.split(".")
        for (i in 0 until maxOf(partsA.size, partsB.size)) {
            val pa = partsA.getOrElse(i) { "0" }
            val pb = partsB.getOrElse(i) { "0" }
            val na = pa.toLongOrNull()
            val nb = pb.toLongOrNull()
            val result = when {
                na != null && nb != null -> na.compareTo(nb)
                na != null -> -1
                nb != null -> 1
                else -> pa.compareTo(pb)
            }
            if (result != 0) return result
        }
        return 0
    }

    /**
     * Regex.escape makes the dot in "patch.apk" literal. [^-]+ forbids hyphens in the patch
     * version, which split("-")[1] elsewhere depends on.
     */
    private fun localPatchFileRegex(appVersionCode: Int): Regex {
        return Regex("^$appVersionCode-[^-]+-${Regex.escape("patch.apk")}$")
    }

    @TryCatchReviewed
    override fun downloadDelayTimeMills(): Int {
        if (delayDownloadTime < 0) {
            kotlin.runCatching {
                XHSLog.errorAppLog(TAG, "downloadDelayTimeMills read config start")
                // Falls back to 0 when the key is absent. After that, later calls skip this block,
                // and only the callback changes the value.
                delayDownloadTime = defaultCenter.getValueJustOnceNotNull<Int>(
                    CONFIG_PATCH_DD_DELAY, object : TypeToken<Int>() {}.type, 0
                ).toInt()
                defaultCenter.registerConfigCallback(object : ConfigCallback {
                    override fun onSuccess() {
                        delayDownloadTime = defaultCenter.getValueJustOnceNotNull<Int>(
                            CONFIG_PATCH_DD_DELAY, object : TypeToken<Int>() {}.type, 0
                        ).toInt()
                        XHSLog.errorAppLog(
                            TAG,
                            "downloadDelayTimeMills config callback success, delay=$delayDownloadTime"
                        )
                    }

                    override fun onError(e: Throwable) {
                        XHSLog.errorAppLogWithThrowable(
                            TAG,
                            "downloadDelayTimeMills config callback error",
                            e
                        )
                    }
                })
            }.onFailure {
                XHSLog.errorAppLogWithThrowable(
                    TAG,
                    "downloadDelayTimeMills get diandian_patch_dd_delay fail",
                    it
                )
            }
        }
        // Negative values are reported as 0. Example: config 3000 returns 3000, while config -5
        // returns 0 and also leaves the field negative, so the next call rereads it and registers
        // another callback.
        val delay = if (delayDownloadTime > 0) delayDownloadTime else 0
        XHSLog.errorAppLog(TAG, "downloadDelayTimeMills return $delay")
        return delay
    }

    /**
     * 下载补丁文件
     */
    @TryCatchReviewed
    override fun download(patch: Patch?, file: File?, listener: IPatchDownloadListener?) {
        XHSLog.errorAppLog(
            TAG,
            "download start, patch=$patch, targetFile=${file?.absolutePath}"
        )
        // Returns without calling the listener, so a caller passing a null patch gets no callback
        // at all.
        if (patch == null) {
            XHSLog.errorAppLog(TAG, "download skip, patch is null")
            return
        }
        if (!XYRobustManager.canContinueHotfix("download")) {
            listener?.onPatchDownloadFailed(patch, IllegalStateException("hotfix switch closed"))
            return
        }

        if (file == null) {
            XHSLog.errorAppLog(TAG, "download fail, targetFile is null, patch=$patch")
            listener?.onPatchDownloadFailed(patch, Exception("target file is null!"))
            return
        }

        // Set by getPatchFromLocal; the patch file is already in the download directory.
        if (patch.path == "local") {
            XHSLog.errorAppLog(TAG, "download use local copy, patchV=${patch.shipVersion}")
            copyLocalPatchFile(patch, file, listener)
            return
        }

        // When pushed files are turned off, a patch is always fetched by URL even if it carries a
        // shipScript.
        if (getClosePushPatchFile()) {
            XHSLog.errorAppLog(TAG, "download use remote file, closePushPatchFile=true")
            downloadFile(patch, file, listener)
            return
        }

        // base64模式，patch.shipScript不空
        if (patch.shipScript.isNullOrEmpty()) {
            XHSLog.errorAppLog(TAG, "download use remote file, shipScript empty")
            downloadFile(patch, file, listener)
            return
        }

        XHSLog.errorAppLog(TAG, "download use base64 shipScript")
        // Decoding and hashing run as a named compute task at EXTRA_HIGH priority, so the listener
        // is called from that task's thread, not the caller's.
        LightExecutor.submitNamedFunctionComputeWithCallback(
            "XYRobust-decodeBase64ToFile",
            task = {
                try {
                    // The switch is checked both before writing and after a successful MD5 check,
                    // so a switch closed during decoding still yields a failure.
                    if (!XYRobustManager.canContinueHotfix("save base64 start")) {
                        listener?.onPatchDownloadFailed(patch,IllegalStateException("hotfix switch closed"))
                        return@submitNamedFunctionComputeWithCallback
                    }
                    XHSLog.errorAppLog(TAG, "save base64 patch to file start")
                    val savedFile = decodeBase64ToFile(patch.shipScript!!, file.absolutePath)
                    val expectedMd5 = patch.shipMd5
                    // The MD5 check is skipped when shipMd5 is null or empty. On a mismatch the
                    // written file is deleted so no wrong patch stays on disk.
                    if (!expectedMd5.isNullOrEmpty() && !fileMd5(savedFile).equals(expectedMd5, ignoreCase = true)) {
                        XHSLog.errorAppLog(TAG, "save base64 patch md5 mismatch, patchV=${patch.shipVersion}")
                        savedFile.delete()
                        listener?.onPatchDownloadFailed(patch, IOException("patch md5 mismatch"))
                        return@submitNamedFunctionComputeWithCallback
                    }
                    XHSLog.errorAppLog(TAG, "save base64 patch to file success")
                    if (!XYRobustManager.canContinueHotfix("save base64 callback")) {
                        listener?.onPatchDownloadFailed(patch,IllegalStateException("hotfix switch closed"))
                        return@submitNamedFunctionComputeWithCallback
                    }
                    listener?.onPatchDownloadSuccess(patch)
                } catch (t: Throwable) {
                    XHSLog.errorAppLogWithThrowable(TAG, "save base64 patch to file error", t)
                    listener?.onPatchDownloadFailed(patch, t)
                }
            }, priority = XYTaskPriority.EXTRA_HIGH
        )
    }

    /**
     * 拉取 修复补丁信息，按配置从本地或服务器获取
     *
     * @param aftFetchPatch 拉补丁的回调
     */
    override fun fetchPatch(aftFetchPatch: IFetchPatchCallback?) {
        // Fails fast through the callback without touching disk or network when hotfix is switched
        // off.
        if (!XYRobustManager.canContinueHotfix("fetchPatch")) {
            aftFetchPatch?.onFail("hotfix switch closed")
            return
        }
        // getString may return null, so the value is normalised to an empty string.
        val debugLoad = XYRobustManager.hotfixKV().getString(KEY_HOTFIX_PATCH_FROM, "") ?: ""
        // Local is used when either the build config's patchFrom or the debug KV value is "local";
        // every other combination goes remote.
        val loadFrom =
            if (!((BuildConfigUtils.patchFrom == "local") || (debugLoad == "local"))) {
                "remote"
            } else {
                "local"
            }
        XHSLog.errorAppLog(
            TAG,
            "fetchPatch start, from=$loadFrom, buildPatchFrom=${BuildConfigUtils.patchFrom}, debugLoad=$debugLoad"
        )
        if (loadFrom == "local") getPatchFromLocal(aftFetchPatch) else remoteRequest(aftFetchPatch)
    }

    /**
     * 是否关闭了主动下发补丁文件
     * */
    @JvmName("closePushPatchFileValue")
    private fun getClosePushPatchFile(): Boolean {
        return closePushPatchFile
    }

    /**
     * Rebuilds the source path from shipVersion with the same naming that localPatchFileRegex
     * matches, then copies it over targetFile.
     */
    private fun copyLocalPatchFile(
        patch: Patch,
        targetFile: File,
        listener: IPatchDownloadListener?
    ) {
        val patchVersion = patch.shipVersion
        // Without a version the source file name cannot be formed, so this is reported as a
        // failure.
        if (patchVersion.isNullOrEmpty()) {
            XHSLog.errorAppLog(TAG, "copyLocalPatchFile fail, patch shipVersion empty")
            listener?.onPatchDownloadFailed(
                patch,
                IllegalArgumentException("patch shipVersion is empty")
            )
            return
        }
        val localPatchFile = File(
            XyRobustConstants.downloadDir,
            "${BuildConfigUtils.versionCode}-$patchVersion-patch.apk"
        )
        XHSLog.errorAppLog(
            TAG,
            "copyLocalPatchFile start, source=${localPatchFile.absolutePath}, target=${targetFile.absolutePath}, expectedMd5=${patch.shipMd5}"
        )
        if (!localPatchFile.exists()) {
            XHSLog.errorAppLog(
                TAG,
                "copyLocalPatchFile fail, source missing=${localPatchFile.absolutePath}"
            )
            listener?.onPatchDownloadFailed(
                patch,
                IOException("local patch file not exists: ${localPatchFile.absolutePath}")
            )
            return
        }
        try {
            targetFile.parentFile?.let { parentDir ->
                if (!parentDir.exists()) {
                    parentDir.mkdirs()
                }
            }
            // overwrite = true replaces any existing target. copyTo's errors are IOException
            // subclasses and are reported by the catch below.
            localPatchFile.copyTo(targetFile, overwrite = true)
            XHSLog.errorAppLog(
                TAG,
                "copyLocalPatchFile success, source=${localPatchFile.absolutePath}, target=${targetFile.absolutePath}"
            )
            listener?.onPatchDownloadSuccess(patch)
        } catch (e: java.io.IOException) {
            XHSLog.errorAppLogWithThrowable(TAG, "copyLocalPatchFile failed", e)
            listener?.onPatchDownloadFailed(patch, e)
        } catch (se: SecurityException) {
            XHSLog.errorAppLogWithThrowable(TAG, "copyLocalPatchFile denied", se)
            listener?.onPatchDownloadFailed(patch, se)
        }
    }

}
