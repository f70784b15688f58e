/*
 * Keeps kitt templates on disk under templateDir/<name>/<version>, fetches missing ones and
 * deletes stale ones. downloadTemplate merges concurrent requests for the same name_version in
 * downloadingMap, so only the first caller starts a download into a fresh cache dir.
 * downloadFailed and downloadSuccess then take the waiting list out and notify every callback in
 * it. moveTemplate and clearOldTemplate lock on the same per-path objects from pathLocks.
 * processCleanUp writes marks to a key-value store that clearOldTemplate reads and then removes.
 * init must run before any method that uses the dao, the downloader or the service.
 */
package com.lorvodex.android.xycanvas.kitt.template

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.template.DslDownloadCallback
import com.lorvodex.android.xycanvas.template.DslPreloadStrategy
import com.lorvodex.android.xycanvas.template.LocalFileTemplate
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateDao
import com.lorvodex.android.xycanvas.template.TemplateDownloader
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.android.xycanvas.template.TemplateService
import com.lorvodex.android.xycanvas.template.data.CleanUpTemplate
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloaderv2.data.DownloadV2RequestBuilder
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Templates of the kitt engine on disk: templateDir/<name>/<version>/dsl.json. Downloads go
 * through the V2 downloader into a temp dir, are unzipped, checked against manifest.json and moved
 * into place (DownloadRequestCallback); the result goes to the callbacks waiting on the template.
 */
object DslTemplateManager {

    private const val TAG = "DslTemplateManager"
    const val DSL_CLEANUP_CHANNEL = "xykv_dsl_cleanup"
    private const val DSL_CLEANUP_VALUE = "cleanup"
    private const val DSL_CLEANUP_KEY_PREFIX = "block"

    /**
     * Outcome of one template download; failure codes as in DownloadRequestCallback.
     */
    interface ITemplateDownloadCallbackInner {
        fun onDownloadFailed(errorCode: Int, errorMsg: String)
        fun onDownloadSuccess()
    }

    /**
     * These lateinit fields throw UninitializedPropertyAccessException if they are read before
     * init has set them.
     */
    lateinit var templateDownloader: TemplateDownloader
        private set
    internal lateinit var dao: TemplateDao
        private set
    lateinit var templateService: TemplateService
        private set

    /**
     * A folder of its own, beside TemplateManagerImpl's "download" (<name>/ with its files), whose entries
     * clearOldTemplate would take for stale versions.
     */
    val templateDir: String by lazy {
        // The lazy block runs once, on first access, so the choice between internal and external
        // storage is fixed for the rest of the process.
        val context = XYCanvas.get().appContext
        if (DslExpUtils.useInternalDownloadDir()) {
            context.filesDir.absolutePath + "/dsl_template_dir/kitt"
        } else {
            (context.getExternalFilesDir("xy_dsl_templates")?.path ?: "") + "/kitt"
        }
    }

    private val cleanUpKV: XhsKV by lazy { DslTemplateManagerCleanUpKV2.invoke() }

    /**
     * Holds one lock object per path string and never removes it. Equal strings always get the
     * same object, so callers using equal paths exclude each other.
     */
    private val pathLocks = ConcurrentHashMap<String, Any>()

    /** callbacks waiting on each template being downloaded, by name_version */
    private val downloadingMap = ConcurrentHashMap<String, MutableList<DslDownloadCallback?>>()

    internal fun init(templateDownloader: TemplateDownloader, dao: TemplateDao, templateService: TemplateService) {
        this.templateDownloader = templateDownloader
        this.dao = dao
        this.templateService = templateService
    }

    /**
     * Kotlin's getOrPut on a ConcurrentMap uses putIfAbsent, so two threads asking for the same
     * path get the same lock object.
     */
    fun getLockForPath(path: String): Any = pathLocks.getOrPut(path) { Any() }

    /**
     * For example, name "card" and version "12" give templateDir/card/12.
     */
    fun getTemplatePath(templateInfo: DslTemplateInfo): String =
        templateDir + File.separator + templateInfo.name + File.separator + templateInfo.version

    /**
     * Only the presence of dsl.json counts; the other files of the template are not looked at.
     */
    fun checkTemplateAvailable(path: String): Boolean = File(path + File.separator + "dsl.json").exists()

    fun hasTemplate(name: String): Boolean {
        val entity = dao.findByName(name)
        if (entity == null) {
            Logger.logInfo(TAG, message = HasTemplateErrorMessage)
            return false
        }
        // Uses the localPath recorded in the dao, not the path built by getTemplatePath.
        return checkTemplateAvailable(entity.localPath)
    }

    fun loadTemplate(name: String): Template? {
        val entity = dao.findByName(name)
        if (entity == null || !checkTemplateAvailable(entity.localPath)) {
            Logger.logInfo(TAG, message = LoadTemplateFailedMessage)
            return null
        }
        return LocalFileTemplate.from(entity)
    }

    /**
     * The template of this name and version if it is on disk; otherwise it is downloaded in the
     * background (unless the strategy says it is not wanted) and null is returned.
     */
    fun loadTemplate(templateInfo: DslTemplateInfo, preloadStrategy: DslPreloadStrategy): Template? {
        // Checks the versioned path directly, without consulting the dao.
        if (checkTemplateAvailable(getTemplatePath(templateInfo))) {
            return createTemplate(templateInfo)
        }
        if (preloadStrategy != DslPreloadStrategy.NONE) {
            // With no callback the result only lands on disk, so a later call to this method finds
            // it there.
            downloadTemplate(templateInfo, null, DownloadPriority.DOWNLOAD_BACKGROUND)
        }
        return null
    }

    fun createTemplate(templateInfo: DslTemplateInfo): Template = LocalFileTemplate.from(
        TemplateEntity(
            name = templateInfo.name, url = templateInfo.url, md5 = templateInfo.md5,
            version = templateInfo.version, localPath = getTemplatePath(templateInfo)
        )
    )

    fun downloadTemplate(templateInfo: DslTemplateInfo, callback: DslDownloadCallback?, priority: DownloadPriority) {
        // For example, "card" and "12" give "card_12". The same key is rebuilt in downloadFailed
        // and downloadSuccess to find the waiting list.
        val key = templateInfo.name + "_" + templateInfo.version
        // A template already on disk succeeds at once and never touches downloadingMap.
        if (checkTemplateAvailable(getTemplatePath(templateInfo))) {
            Logger.logInfo(TAG, message = DslTemplateManagerDownloadTemplate12(key))
            callback?.safeDispatchSuccessCallback(templateInfo, createTemplate(templateInfo))
            return
        }
        // The lookup and the insert run under one lock, so only the first caller for a key starts
        // a download. Later callers only join its list until downloadFailed or downloadSuccess
        // empties it.
        synchronized(downloadingMap) {
            val waiting = downloadingMap[key]
            if (waiting != null) {
                Logger.logInfo(TAG, message = DslTemplateManagerDownloadTemplate11(key))
                waiting.add(callback)
                return
            }
            downloadingMap[key] = mutableListOf(callback)
        }
        Logger.logInfo(TAG, message = DslTemplateManagerDownloadTemplate4(key))
        DslDownloadMonitor.startDownload(templateInfo.name, templateInfo.version, templateInfo.url)
        Logger.logInfo(TAG, message = DslTemplateManagerDownloadTemplate2(templateInfo, priority))
        // The download starts outside the lock. The inner callback is what later reaches
        // downloadFailed or downloadSuccess.
        downloadTemplateInner(templateInfo, DslTemplateManagerDownloadTemplate3(templateInfo, key), priority)
    }

    private fun downloadTemplateInner(templateInfo: DslTemplateInfo, callbackInner: ITemplateDownloadCallbackInner, priority: DownloadPriority) {
        // The nanoTime suffix gives each attempt its own temp dir, so two downloads of the same
        // name never share files.
        val tempDir = XYCanvas.get().appContext.cacheDir.absolutePath + File.separator +
            templateInfo.name + "_" + System.nanoTime()
        Logger.logInfo(TAG, message = DslTemplateManagerDownloadTemplateInner1(templateInfo, tempDir))
        val request = DownloadV2RequestBuilder.newInstance()
            .setUrl(templateInfo.url)
            .setFileMD5(templateInfo.md5)
            .setDownloadDir(tempDir)
            .setName(templateInfo.name + "@" + templateInfo.version)
            .setPriority(priority)
            .setCallback(DownloadRequestCallback(templateInfo, callbackInner, tempDir))
            .build()
        templateDownloader.downloadTemplate(request)
    }

    fun downloadFailed(templateInfo: DslTemplateInfo, errorCode: Int, errorMsg: String) {
        val key = templateInfo.name + "_" + templateInfo.version
        Logger.logError(TAG, message = DslTemplateManagerDownloadFailed1(key, errorCode, errorMsg))
        // The list is removed under the lock and the callbacks run outside it. A downloadTemplate
        // call after this point starts a fresh download instead of joining this one.
        val callbacks = synchronized(downloadingMap) { downloadingMap.remove(key) }
        callbacks?.forEach { it?.safeDispatchFailedCallback(templateInfo, errorCode, errorMsg) }
    }

    fun downloadSuccess(templateInfo: DslTemplateInfo, template: Template) {
        val key = templateInfo.name + "_" + templateInfo.version
        val callbacks = synchronized(downloadingMap) { downloadingMap.remove(key) }
        // Every waiting non-null callback gets the same Template instance.
        callbacks?.forEach { it?.safeDispatchSuccessCallback(templateInfo, template) }
    }

    /**
     * Checks every file listed in the manifest.json of the unzipped template against its md5.
     */
    fun unzipMd5Check(templatePath: String): Pair<Boolean, String> {
        // The check passes when it is switched off, when there is no manifest, or when the
        // manifest has no fileMD5 object. An entry with an empty md5 is skipped.
        if (!DslExpUtils.enableMd5Check()) return Pair(true, "")
        val manifest = File(templatePath, "manifest.json")
        if (!manifest.exists()) return Pair(true, "")
        try {
            val fileMD5 = JSONObject(manifest.readText()).optJSONObject("fileMD5") ?: return Pair(true, "")
            val iterator = fileMD5.keys()
            while (iterator.hasNext()) {
                val fileName = iterator.next()
                val manifestMd5 = fileMD5.optString(fileName)
                if (manifestMd5.isNullOrEmpty()) continue
                val fileMd5 = MD5Util.getFileMd5(File(templatePath, fileName))
                // The first mismatch ends the check and returns false with a message naming the
                // file and both hashes.
                if (manifestMd5 != fileMd5) {
                    val msg = "unzipCheck $fileName md5 check fail manifestMd5=$manifestMd5 fileMd5=$fileMd5"
                    Logger.logError(TAG, message = UnzipMd5CheckMessage(msg))
                    return Pair(false, msg)
                }
            }
        } catch (e: Throwable) {
            // A parse or read error is only logged; the method then falls through and reports a
            // pass.
            Logger.logError(TAG, message = UnzipMd5CheckMessage("unzipCheck dir={$templatePath}, message = ${e.message}"))
        }
        return Pair(true, "")
    }

    /**
     * Moves the unzipped template to its place; a rename that fails falls back to a copy.
     * Returns (true, the new path) or (false, why).
     */
    fun moveTemplate(templateInfo: DslTemplateInfo, templatePath: String): Pair<Boolean, String> {
        val destPath = getTemplatePath(templateInfo)
        // Locks on the destination path, so two moves into the same version dir cannot interleave.
        synchronized(getLockForPath(destPath)) {
            try {
                val source = File(templatePath)
                if (!source.exists()) {
                    Logger.logError(TAG, message = MoveTemplateSourceMissingMessage(templateInfo, templatePath))
                    return Pair(false, "原文件不存在")
                }
                val target = File(destPath)
                if (target.exists()) {
                    Logger.logInfo(TAG, message = MoveTemplateDeleteOldMessage(templateInfo))
                    // The old copy is removed first, because renameTo does not replace an existing
                    // directory.
                    target.deleteRecursively()
                }
                val parentDir = target.parentFile
                if (parentDir != null && !parentDir.exists() && !parentDir.mkdirs()) {
                    Logger.logError(TAG, message = MoveTemplateParentDirFailedMessage(templateInfo, parentDir))
                    return Pair(false, "文件移动失败,parentDir创建失败")
                }
                // renameTo only works within one filesystem. The cache dir and templateDir can be
                // on different ones, which is why the copy below exists.
                if (source.renameTo(target)) {
                    Logger.logInfo(TAG, message = MoveTemplateRenameOkMessage(templateInfo))
                    return Pair(true, destPath)
                }
                Logger.logInfo(TAG, message = MoveTemplateRenameFallbackMessage(templateInfo))
                try {
                    // overwrite is true, so files left in the target are replaced.
                    source.copyRecursively(target, true)
                } catch (copyEx: Throwable) {
                    Logger.logError(TAG, message = MoveTemplateCopyErrorMessage(templateInfo, copyEx))
                    target.deleteRecursively()
                    return Pair(false, "文件移动失败:copy异常=${copyEx.message}")
                }
                // A copy that finished but left no dsl.json is deleted, so checkTemplateAvailable
                // never sees a partial template.
                if (!checkTemplateAvailable(destPath)) {
                    Logger.logError(TAG, message = MoveTemplateIncompleteFallbackMessage(templateInfo))
                    target.deleteRecursively()
                    return Pair(false, "文件移动失败:copy fallback后模板不完整")
                }
                Logger.logInfo(TAG, message = MoveTemplateCopyFallbackMessage(templateInfo))
                // The source is deleted only after the copy has been checked.
                source.deleteRecursively()
                return Pair(true, destPath)
            } catch (e: Throwable) {
                Logger.logError(TAG, message = MoveTemplateErrorMessage(templateInfo, e))
                // Any other error removes the destination too, for the same reason as the
                // incomplete copy above.
                File(destPath).deleteRecursively()
                return Pair(false, "文件移动失败:${e.message}")
            }
        }
    }

    /**
     * For example, name "card" and version "12" give "block_card_12".
     */
    private fun cleanUpKey(name: String, version: String) = "${DSL_CLEANUP_KEY_PREFIX}_${name}_$version"

    /**
     * Marks the local templates the server asked to clean up; clearOldTemplate deletes them.
     */
    fun processCleanUp(cleanups: List<CleanUpTemplate>) {
        try {
            cleanups.forEach {
                val local = dao.findByName(it.templateName)
                // A mark is written only when the dao's recorded version equals the version named
                // in the cleanup. Entries for other versions, or with no local record, are
                // ignored.
                if (local != null && local.version == it.versionCode) {
                    val key = cleanUpKey(it.templateName, it.versionCode)
                    cleanUpKV.putString(key, DSL_CLEANUP_VALUE)
                    Logger.logInfo(TAG, message = CleanUpTemplateMessage(key))
                }
            }
        } catch (e: Throwable) {
            Logger.logError(TAG, message = CleanUpFailedMessage(e))
        }
    }

    /**
     * Deletes, off the main thread, the versions on disk that are not the recorded one and the
     * ones marked for cleanup.
     */
    fun clearOldTemplate() {
        LightExecutor.submitNamedFunctionShortIo("dsl_clear_old_template") {
            try {
                // blockingGet waits for the dao on this worker thread. The map gives the one
                // recorded version for each name.
                val current = dao.getAll().blockingGet().associate { it.name to it.version }
                File(templateDir).listFiles()?.forEach { nameDir ->
                    nameDir.listFiles()?.forEach { versionDir ->
                        val key = cleanUpKey(nameDir.name, versionDir.name)
                        val marked = cleanUpKV.getString(key, "") == DSL_CLEANUP_VALUE
                        // If the dao has card mapped to 12 and the disk holds card/11 and card/12,
                        // then 11 is deleted and 12 is kept unless it is marked. A name that is
                        // not in the dao gives null, so all of its versions are deleted.
                        if (marked || current[nameDir.name] != versionDir.name) {
                            // Takes the same per-path lock that moveTemplate takes for an equal
                            // path string, so a deletion does not overlap a move into that
                            // directory.
                            synchronized(getLockForPath(versionDir.path)) { versionDir.deleteRecursively() }
                            // The mark is removed after the delete, so it does not apply again
                            // later.
                            if (marked) cleanUpKV.remove(key)
                            Logger.logInfo(TAG, message = CleanUpTemplateDeleteMessage(versionDir.path))
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.logError(TAG, message = CleanUpFailedMessage(e))
            }
        }
    }

    fun syncTemplate() {
        SyncTemplateAction.invoke()
    }
}
