/*
 * Keeps DSL layout templates on disk and answers lookups for them by name. It copies bundled
 * templates out of the APK assets into a cache keyed by host version code, downloads remote
 * templates as zip archives, checks and unpacks them, and records them in the TemplateDao. Remote
 * state flows through sync(): it posts the name/version pairs present locally to TemplateService,
 * marks server-listed cleanups in a key-value store, then downloads the returned entries either
 * with bounded concurrency or through processTemplates. Lookups read the DAO, reject entries
 * marked for cleanup or needing a newer host version, and can fall back to preset asset copies.
 * When XYCanvas enables download priority, hasTemplate, loadLocalTemplate and sync delegate to
 * DslTemplateManager, and downloadingMap tracks in-flight "name_version" pairs so one pair is not
 * fetched twice at once.
 */
package com.lorvodex.android.xycanvas.internal

import android.content.Context
import android.os.Looper
import androidx.annotation.VisibleForTesting
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.android.xycanvas.UnZipException
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.js.DslJSRuntime
import com.lorvodex.android.xycanvas.kitt.template.DslDownloadMonitor
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateInfo
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateManager
import com.lorvodex.android.xycanvas.kitt.template.DslTemplateMonitor
import com.lorvodex.android.xycanvas.monitor.ApmTracker
import com.lorvodex.android.xycanvas.monitor.DownloadMonitor
import com.lorvodex.android.xycanvas.monitor.DslLoadTemplateMonitor
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.template.DslDowngradeStrategy
import com.lorvodex.android.xycanvas.template.DslDownloadCallback
import com.lorvodex.android.xycanvas.template.DslLoadTemplateParams
import com.lorvodex.android.xycanvas.template.DslPreloadStrategy
import com.lorvodex.android.xycanvas.template.LocalFileTemplate
import com.lorvodex.android.xycanvas.template.SingleDSLTemplate
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.template.TemplateDao
import com.lorvodex.android.xycanvas.template.TemplateDownloader
import com.lorvodex.android.xycanvas.template.TemplateEntity
import com.lorvodex.android.xycanvas.template.TemplateManager
import com.lorvodex.android.xycanvas.template.TemplateService
import com.lorvodex.android.xycanvas.template.data.CleanUpTemplate
import com.lorvodex.android.xycanvas.template.data.TemplatesResponse
import com.lorvodex.android.xycanvas.utils.AssetsCopier
import com.lorvodex.android.xycanvas.utils.parseNameAndExtension
import com.lorvodex.android.xycanvas.utils.parsePathAndNameAndExtension
import com.lorvodex.download.downloader.request.DownloadPriority
import com.lorvodex.download.downloaderv2.BizType
import com.lorvodex.download.downloaderv2.data.DownloadV2RequestBuilder
import com.lorvodex.thread_lib.thread_pool.LightThreadPoolExecutor
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.thread_lib.thread_pool.XYExecutors
import com.lorvodex.utils.core.FileUtils
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.midenor.android.dsl.jsengine.log.Logger
import com.midenor.android.dsl.jsengine.log.ThreadUtil
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements both TemplateManager and ITemplateManagerInternal. The download callback objects
 * built below are handed this instance, and the internal members (dao, downloadedDir,
 * downloadingMap, moveTemplate, dualWrite, unzipMd5CheckV2, trackCurrentLocalTemplate) are
 * reachable from other code in the same module.
 */
class TemplateManagerImpl(
    private val context: Context,
    private val templateService: TemplateService,
    private val templateDownloader: TemplateDownloader,
    internal val dao: TemplateDao
) : TemplateManager,ITemplateManagerInternal {

    /**
     * Static helpers for preset asset copies and host version lookups. They take a Context instead
     * of reading instance state, so they work the same for every instance.
     */
    companion object {
        private const val TAG = "TemplateManager"
        /**
         * Compared against TemplateEntity.fileType in downloadTemplateByType and against asset
         * path extensions in loadAssetTemplateInternal2.
         */
        private const val TEMPLATE_EXTENSION_ZIP = "zip"
        private const val TEMPLATE_EXTENSION_JSON = "json"
        /**
         * Subdirectory of the app's external files dir used when useInternalDownloadDir is off.
         */
        private const val TEMPLATE_DIR_NAME = "xy_dsl_templates"
        /**
         * Subdirectory of filesDir used when useInternalDownloadDir is on, and deleted in init
         * when it is off.
         */
        const val DSL_TEMPLATE_DIR = "dsl_template_dir"

        /**
         * Content type of the JSON body that convertAsRequestBody builds for the sync request.
         */
        private val mediaType: MediaType? by lazy {
            MediaType.parse("application/json; charset=utf-8")
        }

        /**
         * Single-thread executor named "dsl_unzip", created on first access; the lazy initializer
         * is not synchronized.
         */
        internal val DSL_UNZIP_POOL: LightThreadPoolExecutor<Runnable> by lazy(LazyThreadSafetyMode.NONE) {
            XYExecutors.newSinglePool("dsl_unzip")
        }

        /**
         * Builds the relative path under a base dir where a preset asset copy is kept, so that a
         * different host version code gives a different path. An explicit extension replaces the
         * parsed one; "" drops both the dot and the extension; null keeps the parsed one.
         */
        @VisibleForTesting
        internal fun buildNewPath(context: Context, path: String, extension: String? = null): String {
            // With the cleanInvalidPresetTemplate flag on, the version code becomes the leading
            // directory instead of a name suffix.
            if(DslExpUtils.cleanInvalidPresetTemplate()) {
                return buildPath(context, path, extension)
            }
            val triple = parsePathAndNameAndExtension(path)
            val dir = triple.first
            val name = triple.second
            val ext = extension ?: triple.third
            return StringBuilder().apply {
                append(dir)
                // Example: dir "dsl", name "feed", extension "json" and version code 120 give
                // "dsl/feed-120.json". With an empty dir and extension "" the result is just
                // "feed-120".
                if(dir.isNotEmpty()) {
                    append("/")
                }
                append(name)
                append("-")
                append(hostVersionCode(context))
                if(ext.isNotEmpty()) {
                    append(".")
                    append(ext)
                }
            }.toString()
        }

        /**
         * Same inputs as buildNewPath, but the version code is the first segment. Example: dir
         * "dsl", name "feed", extension "json" and version code 120 give "120/dsl/feed.json".
         */
        private fun buildPath(context: Context, path: String, extension: String? = null): String {
            val triple = parsePathAndNameAndExtension(path)
            val dir = triple.first
            val name = triple.second
            val ext = extension ?: triple.third
            return StringBuilder().apply {
                // Having the version code as the top-level directory is what lets
                // cleanInvalidPresetTemplate drop whole directories that belong to other host
                // versions.
                append(hostVersionCode(context))
                append("/")
                append(dir)
                if(dir.isNotEmpty()) {
                    append("/")
                }
                append(name)
                if(ext.isNotEmpty()) {
                    append(".")
                    append(ext)
                }
            }.toString()
        }

        /**
         * zip预置模版文件加载
         */
        @TryCatchReviewed
        private fun copyThenParseTemplateZip(
            context: Context,
            filePath: String,
            baseDir: String,
            skipCache: Boolean
        ): Template? {
            // 先查找文件是否已经解压过，如果没有解压过过需要先解压到对应文件夹
            val newPath = buildNewPath(context, filePath, "")
            // The destination was built with an empty extension, so a zip preset is cached as a
            // folder named after the archive without ".zip", for example baseDir/dsl/feed-120. The
            // asset is copied and unzipped, then its top-level folder, which must have the
            // archive's base name, is moved or copied into place.
            val destFolder = File(baseDir, newPath)
            val exists = destFolder.exists()
            // A cached folder is reused only when skipCache is false and the path is a directory.
            // A cached folder that does not parse is deleted and rebuilt from the asset.
            if (!skipCache && exists && destFolder.isDirectory) {
                val template = LocalFileTemplate.from(destFolder)
                if(template != null) {
                    return template
                } else {
                    destFolder.deleteRecursively()
                }
            }
            // Each call gets its own working folder, made unique by nanoTime plus thread id, so
            // two concurrent extractions of the same asset never share files.
            val newTempFolder = File(baseDir, "temp/zip_${System.nanoTime()}_${Thread.currentThread().id}")
            if(!newTempFolder.exists()) {
                newTempFolder.mkdirs()
            }
            val (name, extension) = parseNameAndExtension(filePath)
            val archiveFileName = "$name" + "." + extension
            val archivePath = File(newTempFolder, archiveFileName)
            // The archive is copied next to where it will be unpacked. The unzip is expected to
            // produce a folder named like the archive, which the steps below look for.
            AssetsCopier.copyFile(context.assets, filePath, archivePath, true)
            FileUtils.unzipFile(archivePath, newTempFolder.toString())
            // originalFolder is a Boolean, not a File. It is false when the expected folder is
            // missing; otherwise it is the result of renameTo or copyRecursively.
            val originalFolder = if(DslExpUtils.enablePreloadPresetTemplate()) {
                val originalFolder = File(newTempFolder, name)
                if(!originalFolder.exists()) {
                    false
                } else {
                    // Inside the companion, this is the companion object, so this lock is shared
                    // by every instance and by copyThenParseTemplateFolder. The delete, mkdirs and
                    // rename therefore happen as one step with respect to other holders of the
                    // lock.
                    synchronized(this) {
                        if(destFolder.exists()) {
                            destFolder.deleteRecursively()
                        }
                        destFolder.mkdirs()
                        originalFolder.renameTo(destFolder)
                    }
                }
            } else {
                // Without the preload flag the unpacked folder is copied with overwrite instead of
                // renamed.
                File(newTempFolder, name).copyRecursively(destFolder, true)
            }
            // The working folder is removed in every case. After a successful rename it still
            // holds the copied archive.
            newTempFolder.deleteRecursively()
            // On failure any partial destination is deleted and null is returned;
            // loadAssetTemplateInternal2 turns that null into an IllegalArgumentException.
            return if(originalFolder) {
                LocalFileTemplate.from(destFolder)
            } else {
                if(destFolder.exists()) {
                    destFolder.deleteRecursively()
                }
                null
            }
        }

        /**
         * dsl.json文件加载
         */
        @TryCatchReviewed
        private fun copyThenParseDslJson(
            context: Context,
            filePath: String,
            baseDir: String,
            skipCache: Boolean
        ): Template? {
            // A null extension keeps ".json", so the preset is cached as a single file such as
            // baseDir/dsl/feed-120.json. A cached file that parses is returned; one that does not
            // parse is deleted and copied again from assets.
            val newPath = buildNewPath(context, filePath)
            val destFile = File(baseDir, newPath)
            if (!skipCache && destFile.exists()) {
                val template = SingleDSLTemplate.fromJsonFile(destFile)
                if(template != null) {
                    return template
                }
                destFile.delete()
            }
            AssetsCopier.copyFile(context.assets, filePath, destFile, true)
            return SingleDSLTemplate.fromJsonFile(destFile)
        }

        /**
         * 文件夹目录类型预置模版文件加载
         */
        @TryCatchReviewed
        private fun copyThenParseTemplateFolder(
            context: Context,
            folderPath: String, // 相对assets/的路径
            baseDir: String, // 文件保存的基础路径
            skipCache: Boolean
            ): Template? {
            // The "dsl/" asset root is refused outright when forbidLoadDslPath is on. Other folder
            // presets are cached as a directory at the buildNewPath location, reused when valid
            // and rebuilt otherwise.
            if (folderPath == "dsl/" && DslExpUtils.forbidLoadDslPath()) {
                return null
            }
            val newPath = buildNewPath(context, folderPath)
            val destFolder = File(baseDir, newPath)
            val exists = destFolder.exists()
            if (!skipCache && exists && destFolder.isDirectory) {
                val localFileJSTemplate = LocalFileTemplate.from(destFolder)
                if(localFileJSTemplate != null) {
                    return localFileJSTemplate
                } else {
                    destFolder.deleteRecursively()
                }
            }
            if(DslExpUtils.enablePreloadPresetTemplate()) {
                val (name, _) = parseNameAndExtension(folderPath)
                // Staged under baseDir/temp/<name> and renamed into place under the same companion
                // lock as the zip path, so readers never see a half-copied destination folder.
                val newTempFolder = File(baseDir, "temp/$name")
                newTempFolder.mkdirs()
                AssetsCopier.copyFolder(context.assets, folderPath, newTempFolder, true)
                if(newTempFolder.exists()) {
                    synchronized(this) {
                        if (destFolder.exists()) {
                            destFolder.deleteRecursively()
                        }
                        destFolder.mkdirs()
                        // A failed rename would leave behind the empty folder made by mkdirs, so
                        // it is removed.
                        newTempFolder.renameTo(destFolder).also {
                            if(!it) {
                                if(destFolder.exists()) {
                                    destFolder.deleteRecursively()
                                }
                            }
                        }
                    }
                }

                // After a successful rename the staging path no longer exists; otherwise this
                // removes the staged copy.
                newTempFolder.deleteRecursively()
            } else {
                AssetsCopier.copyFolder(context.assets, folderPath, destFolder, true)
            }
            // May return null when the copied folder does not parse. Unlike the zip path, the
            // folder is not deleted here.
            return LocalFileTemplate.from(destFolder)
        }

        /**
         * Builds a Template from the DAO row and asks it whether its files are present. Any
         * throwable is reported with code -1055 and counts as not present, so hasTemplate and
         * convertAsRequestBody treat the entry as missing.
         */
        @TryCatchReviewed
        private fun TemplateEntity.exists(): Boolean {
            try {
                val template = Template.from(this)
                if(template != null) {
                    return template.exists()
                }
            } catch (e: Throwable) {
                DslRenderErrorMonitor.track(
                    name,
                    version,
                    "",
                    localPath,
                    -1055,
                    "Template Exists Error:msg=${e.message},path=$localPath",
                    e
                )
            }
            return false
        }

        /**
         * Reads the host versionCode for buildNewPath, buildPath and cleanInvalidPresetTemplate.
         * On failure it logs and returns Random.nextLong() instead.
         */
        @TryCatchReviewed
        private fun hostVersionCode(context: Context): Long {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toLong()
            } catch (e: Exception) {
                Logger.logError(TAG, e) {
                    "hostVersionCode error"
                }
                Random.nextLong()
            }
        }

        /**
         * Unpacks the stream into dirName and requires a dirName/templateName folder afterwards.
         * Every exception, including the not-found UnZipException thrown inside the try, is
         * rethrown as a new UnZipException that carries only the message. downloadZipTemplate's
         * doOnError classifies that type as "zipFailed".
         */
        @TryCatchReviewed
        private fun unzipTemplate(
            zipInputStream: InputStream,
            templateName: String,
            dirName: String
        ): File {
            try {
                FileUtils.unzipStream(zipInputStream, dirName)
                val destFolder = File(dirName, templateName)
                if (!destFolder.exists()) {
                    throw UnZipException("unzipped file was not exists: $destFolder, template: $templateName")
                }
                return destFolder
            } catch (e: java.lang.Exception) {
                throw UnZipException("unzip file error , e = ${e.message ?: "null"}")
            }
        }

        /**
         * Host versionName used for the minAndroidVersion check. A null name becomes "0.0.0"; a
         * failed lookup returns "".
         */
        @TryCatchReviewed
        internal fun hostVersionName(context: Context): String {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "0.0.0"
            } catch (e: Exception) {
                Logger.logError(TAG, e) {
                    "hostVersionName error"
                }
                ""
            }
        }
    }

    /**
     * Internal-storage root. It holds both template dirs only when useInternalDownloadDir is on.
     */
    private val templateInternalDir = context.filesDir.absolutePath + "/$DSL_TEMPLATE_DIR"
    /**
     * Empty when getExternalFilesDir returns null.
     */
    private val templateDirectory: String = context.getExternalFilesDir(TEMPLATE_DIR_NAME)?.path ?: ""
    /**
     * Preset asset copies live here. The default points at external storage, and init may repoint
     * it to the internal root.
     */
    private var assetsDir = "$templateDirectory/assets"
    /**
     * Unpacked downloads land in downloadedDir/<name>; moveTemplate and dualWrite target the same
     * location.
     */
    internal var downloadedDir = "$templateDirectory/download"
    /**
     * Read once at construction, so the storage choice is fixed for the life of this instance.
     */
    private val useInternalDir = DslExpUtils.useInternalDownloadDir()
    /**
     * A key "block_<name>_<version>" holding DSL_CLEANUP_VALUE in this channel marks that exact
     * version as unusable. processCleanUp writes such keys and isTemplateValid reads them.
     */
    private val DSL_CLEANUP_CHANNEL = "xykv_dsl_cleanup"
    private val DSL_CLEANUP_VALUE = "cleanup"
    private val DSL_CLEANUP_KEY_PREFIX = "block"

    /**
     * Lazy, so the package manager is queried once, on the first version comparison.
     */
    private val appVersionName by lazy {
        hostVersionName(context)
    }

    private val cleanUpKV: XhsKV by lazy {
        XhsKV.getKV(DSL_CLEANUP_CHANNEL)
    }

    /**
     * Maps "name_version" to true while a download is in flight and to false once it has finished.
     * Entries are only ever flipped, never removed.
     */
    internal val downloadingMap = ConcurrentHashMap<String, Boolean>()

    init {
        // Picks internal or external dirs. With external storage, an existing internal template
        // dir is deleted unless forbidDeleteTemplate is on, so switching the experiment off
        // discards templates stored internally.
        if(useInternalDir) {
            assetsDir = "$templateInternalDir/assets"
            downloadedDir = "$templateInternalDir/download"
        } else {
            val file = File(templateInternalDir)
            if(file.exists() && file.isDirectory && !DslExpUtils.forbidDeleteTemplate()) {
                Logger.logInfo("TemplateManagerImpl降级") {
                    "delete internal template dir"
                }
                FileUtils.deleteDir(file)
            }
        }
        // Gives DslTemplateManager this instance's downloader, DAO and service, so the delegating
        // paths share the same collaborators and database.
        DslTemplateManager.init(templateDownloader, dao, templateService)
        Logger.logInfo("TemplateManagerImpl") {
            "DSL下载路径:$downloadedDir"
        }
    }

    /**
     * A template directory counts as usable when it contains dsl.json; no other file is checked.
     * For example, path "/x/feed" checks "/x/feed/dsl.json".
     */
    internal fun checkTemplateAvailable(path: String): Boolean {
        val dslJson = File(path + File.separator + "dsl.json")
        return dslJson.exists()
    }

    /**
     * Builds the sync request body. It lists only entries whose files exist on disk and whose url
     * has no "/test/" segment; entries with missing files are left out of "diffs".
     */
    @TryCatchReviewed
    private fun convertAsRequestBody(entities: List<TemplateEntity>): RequestBody {
        val targetTemplates = ArrayList<TemplateEntity>()
        var size = "["
        entities.forEach { item ->
            val isExists = item.exists()
            if(!isExists) {
                size += "\"${item.name}_${item.version}_${item.localPath}\","
            }
            if(isExists && !item.url.contains("/test/")) {
                targetTemplates.add(item)
            }
        }
        // Example result for one entry named "feed" with version "3":
        // {"diffs":[{"template_name":"feed","template_version_code":"3"}]}.
        val diffs = targetTemplates.map {
            mapOf(
                "template_name" to it.name,
                "template_version_code" to it.version
            )
        }
        val body = JSONObject()
        body.put("diffs", JSONArray(diffs))
        val postData = body.toString()
        Logger.logDebug(TAG) {
            postData
        }
        return RequestBody.create(mediaType, postData)
    }

    /**
     * Clears the in-flight flag so a later request for the same name and version can start again,
     * then logs the failure.
     */
    private fun downloadFailed(entity: TemplateEntity, throwable: Throwable) {
        val key = entity.name + "_" + entity.version
        downloadingMap[key] = false
        Logger.logError(TAG) {
            "DSL 下载模板失败：$key,${throwable.message}"
        }
    }

    /**
     * Same reset as downloadFailed, keyed by the downloaded template's own name and version.
     */
    private fun downloadSuccess(template: Template) {
        val key = template.name +"_"+template.version
        downloadingMap[key] = false
        Logger.logInfo(TAG) {
            "DSL 下载模板成功:$key"
        }
    }

    /**
     * Zip and any unrecognised fileType go through downloadZipTemplate. Json entries fail with
     * WarningException because they have nothing to download; processTemplates checks for that
     * type before marking a failure.
     */
    private fun downloadTemplateByType(
        entity: TemplateEntity,
        dirName: String,
        deleteZip: Boolean = false
    ): Single<Template> {
        Logger.logDebug(TAG) {
            "entity:$entity,deleteZip:$deleteZip"
        }
        return when (entity.fileType) {
            TEMPLATE_EXTENSION_ZIP -> downloadZipTemplate(entity, dirName, deleteZip)
            TEMPLATE_EXTENSION_JSON -> {
                val msg = "not need download json template: $entity"
                Logger.logDebug(TAG) {
                    msg
                }
                Single.error(WarningException(msg))
            }
            else -> downloadZipTemplate(entity, dirName, deleteZip)
        }
    }

    /**
     * Fetches the server's detail for name, passing the local version (defaulting to "0.0.0" when
     * nothing is local), downloads it into downloadedDir and inserts it. The insert runs in
     * doOnSuccess, so subscribers get the template after the DAO write.
     */
    private fun downloadTemplateInternal(name: String, version: String = "0.0.0"): Single<Template> {
        return templateService
            .fetchTemplate(name, version)
            .flatMap {
                Logger.logDebug(TAG) {
                    "Template detail: " + it.simpleString() + ", " + it.url
                }
                downloadTemplateByType(it, downloadedDir)
            }
            .doOnSuccess { insertTemplate(it) }
    }

    /**
     * Returns the list unchanged. Both download paths pass their entries through it.
     */
    private fun downloadListFilter(entities: List<TemplateEntity>): List<TemplateEntity> {
        return entities
    }

    /**
     * V2 download path used by sync. A positive concurrency limit hands off to
     * downloadTemplatesLimited; zero or less starts every allowed entry at once through
     * downloadV2.
     */
    @TryCatchReviewed
    private fun downloadTemplates(templatesResponse: TemplatesResponse) {
        val entities = downloadListFilter(templatesResponse.templates)
        val downloadConcurrent = DslExpUtils.getMaxDownloadConcurrent()
        Logger.logInfo(TAG) {
            "total:${templatesResponse.templates.size},list:${entities},concurrent:$downloadConcurrent"
        }
        if(downloadConcurrent > 0) {
            downloadTemplatesLimited(entities, templatesResponse, downloadConcurrent)
            return
        }
        entities.forEach { entity ->
            try {
                if(DslExpUtils.disallowDownloadMap.containsKey(entity.name)) {
                    return@forEach
                }
                // Defaults to background priority. A name in the high list gets normal priority,
                // and the top list is checked after high, so a name in both lists ends up urgent.
                var priority: DownloadPriority = DownloadPriority.DOWNLOAD_BACKGROUND
                templatesResponse.priority?.high?.forEach {
                    if(it.name == entity.name) {
                        priority = DownloadPriority.DOWNLOAD_NORMAL
                    }
                }
                templatesResponse.priority?.top?.forEach {
                    if(it.name == entity.name) {
                        priority = DownloadPriority.DOWNLOAD_URGENT
                    }
                }
                DslDownloadMonitor.startDownload(
                    entity.name,
                    entity.version,
                    entity.url
                )
                Logger.logInfo(TAG) {
                    "需要下载：${entity.name}_${entity.version},from:${priority}"
                }
                // Each entry is started independently; an exception from one is logged and the
                // loop moves on to the next.
                this.downloadV2(entity, TemplateDownloadCallback(entity, this), priority)
            } catch (e: Throwable) {
                Logger.logError(TAG, e) {
                    "downloadTemplates error:${entity},${e.message}"
                }
            }
        }
    }

    /**
     * Starts downloads in priority order with at most downloadConcurrent running at once. Each
     * download holds its slot until the LimitedDownloadCallback created for it signals through its
     * emitter.
     */
    private fun downloadTemplatesLimited(entities: List<TemplateEntity>, templatesResponse: TemplatesResponse, downloadConcurrent: Int) {
        // 0: top, 1: high, 2: other
        val priorityOrder: (TemplateEntity) -> Int = { entity ->
            when {
                templatesResponse.priority?.top?.any { it.name == entity.name } == true -> 0
                templatesResponse.priority?.high?.any { it.name == entity.name } == true -> 1
                else -> 2
            }
        }
        // Disallowed names are dropped, and sortedBy is stable, so entries keep their response
        // order within a rank. The maxConcurrency argument of flatMap bounds active inner streams:
        // with a limit of 2 and five entries, the third starts only after one of the first two
        // completes.
        Observable
            .fromIterable(entities.filter { !DslExpUtils.disallowDownloadMap.containsKey(it.name) }
                .sortedBy { priorityOrder(it) })
            .flatMap ({ entity ->
                val downloadPriorityFun = priorityOrder(entity)
                // Maps the rank back to the same priorities that downloadTemplates assigns.
                val priority = when(downloadPriorityFun) {
                    0 -> DownloadPriority.DOWNLOAD_URGENT
                    1 -> DownloadPriority.DOWNLOAD_NORMAL
                    else -> DownloadPriority.DOWNLOAD_BACKGROUND
                }
                // This inner stream finishes only when its emitter is completed, and the emitter
                // is handed to LimitedDownloadCallback for that purpose.
                Observable.create<Unit> { emitter ->
                    try {
                        DslDownloadMonitor.startDownload(
                            entity.name,
                            entity.version,
                            entity.url
                        )
                        Logger.logInfo(TAG) {
                            "impl download 开始下载模板~" + entity.name + "_" + entity.version + ", priority=" + priority + ", url=" + entity.url
                        }
                        downloadV2(entity, LimitedDownloadCallback(entity, this@TemplateManagerImpl, emitter), priority)
                    } catch (e: Throwable) {
                        Logger.logError(TAG, e) {
                            "impl download失败：" + entity.name + "_" + entity.version + ", " + e.message
                        }
                        // If starting the download throws, the stream completes itself so the
                        // concurrency slot is released for the next entry.
                        if(!emitter.isDisposed) {
                            emitter.onNext(Unit)
                            emitter.onComplete()
                        }
                    }
                }
            }, downloadConcurrent)
            .subscribeOn(LightExecutor.io())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({

            }, {
                // Runs on LightExecutor.io with an UNBOUND scope, so it is not tied to any
                // lifecycle. Items are ignored and stream errors are only logged.
                Logger.logError(TAG, it) {
                    "downloadTemplatesLimited downloadTemplates stream error: " + it.message
                }
            })
    }

    /**
     * Queues one V2 download and returns at once; results arrive through
     * TemplateDownloadRequestCallback. The request carries the entry's md5, a download dir unique
     * per call (cacheDir/<name>_<nanoTime>) and the name "<name>@<version>", for example "feed@3".
     * When disableMainCallback is on, the callback is not delivered on the main thread.
     */
    @TryCatchReviewed
    private fun downloadV2(templateInfo: TemplateEntity, callbackInner: DslTemplateManager.ITemplateDownloadCallbackInner, priority: DownloadPriority, downLoadSource: String = "") {
        val tempDirName = XYCanvas.get().appContext.cacheDir.absolutePath + File.separator + templateInfo.name + "_" + System.nanoTime()
        val request = DownloadV2RequestBuilder.newInstance()
            .setBiz(BizType.DSL)
            .setSource(downLoadSource)
            .setUrl(templateInfo.url)
            .setPriority(priority)
            .setFileMD5(templateInfo.md5)
            .setDownloadDir(tempDirName)
            .setName(templateInfo.name + "@" + templateInfo.version)
            .setNonMainThreadCallback(DslExpUtils.disableMainCallback())
            .setCallback(TemplateDownloadRequestCallback(templateInfo, callbackInner, tempDirName, this))
            .build()
        templateDownloader.downloadTemplate(request)
    }

    /**
     * Legacy download path. It downloads the archive, unpacks it, verifies it against
     * manifest.json and yields a LocalFileTemplate; every failure is reported in doOnError.
     */
    @TryCatchReviewed
    private fun downloadZipTemplate(
        entity: TemplateEntity,
        dirName: String,
        deleteZip: Boolean = false
    ): Single<Template> {
        // Monitor flow keyed by url; later stages look it up again with
        // DownloadMonitor.get(entity.url).
        DownloadMonitor.create(entity.url,entity.name,entity.version).flowStart()
        return templateDownloader
            .download(entity, dirName)
            .observeOn(LightExecutor.io())
            .flatMap { filePath ->
                val fileToUnzip = File(filePath)
                try {
                    DownloadMonitor.get(entity.url)?.flowAdded("downloadSuccess")
                    Logger.logDebug(TAG) {
                        "${entity.url} downloaded: $filePath"
                    }
                    // The archive is downloaded into dirName but unpacked into
                    // downloadedDir/<name>; both callers pass downloadedDir.
                    val destFolder =
                        unzipTemplate(FileInputStream(fileToUnzip), entity.name, downloadedDir)
                    // The template points at the unpacked folder through a copy of the entity with
                    // localPath replaced. It is built before the md5 check runs.
                    val template = LocalFileTemplate.from(entity.copy(localPath = destFolder.toString()))
                    DownloadMonitor.get(entity.url)?.flowAdded("zipSuccess")
                    // A failed check deletes the unpacked folder and throws UnZipException. The
                    // surrounding catch turns that into Single.error, so doOnError records
                    // "zipFailed".
                    val unzipCheckPair = unzipMd5Check(destFolder.absolutePath)
                    if(!unzipCheckPair.first) {
                        Logger.logError(TAG) {
                            "unzipMd5Check fail msg=${unzipCheckPair.second}"
                        }
                        DslRenderErrorMonitor.track(
                            templateId = entity.name,
                            version = entity.version,
                            errCode = -1030,
                            errMsg = unzipCheckPair.second
                        )
                        destFolder.deleteRecursively()
                        throw UnZipException("unzip md5 check failed, template: ${entity.name}, ${unzipCheckPair.second}")
                    }
                    // The zip is removed only when deleteZip is true; both callers in this class
                    // use the default false.
                    if (deleteZip) {
                        try {
                            if (fileToUnzip.exists() && fileToUnzip.delete()) {
                                Logger.logDebug(TAG) {
                                    "Deleted zip file after extraction: $filePath"
                                }
                            }
                        } catch (e: Exception) {
                            Logger.logError(TAG, e) {
                                "Error deleting zip file: $filePath"
                            }
                        }
                    } else {
                        Logger.logDebug(TAG) {
                            "Keep zip file (deleteZip=false): $filePath"
                        }
                    }
                    Single.just<Template>(template)
                } catch (e: Exception) {
                    Logger.logError(TAG, e) {
                        "unzip template error: $e"
                    }
                    if (deleteZip) {
                        try {
                            if (fileToUnzip.exists() && fileToUnzip.delete()) {
                                Logger.logDebug(TAG) {
                                    "Deleted zip file after unzip error: $filePath"
                                }
                            }
                        } catch (e1: Exception) {
                            Logger.logError(TAG, e1) {
                                "Error deleting zip file after unzip error: $filePath"
                            }
                        }
                    }
                    Single.error<Template>(e)
                }
            }
            .doOnError {
                // Every error is tracked with code -1003. The monitor event is "zipFailed" for
                // UnZipException and "downloadFailed" for anything else, including an error from
                // the downloader itself.
                val updateTracker = DownloadMonitor.get(entity.url)
                if(updateTracker != null){
                    val eventType = when (it) {
                        is UnZipException -> "zipFailed"
                        else -> "downloadFailed"
                    }
                    updateTracker.flowAdded(eventType,it.message?:"null")
                }
                DslRenderErrorMonitor.track(
                    templateId = entity.name,
                    version = entity.version,
                    errCode = -1003,
                    errMsg = "DSL模版下载失败|${entity.name}_${entity.version}|${it.message}",
                    e = it
                )
            }
    }

    /**
     * Converts the template back to an entity and inserts it into the DAO. Only LocalFileTemplate
     * and SingleDSLTemplate are handled; any other type is logged and skipped.
     */
    @TryCatchReviewed
    private fun insertTemplate(template: Template) {
        val entity = when (template) {
            is LocalFileTemplate -> with(LocalFileTemplate) { template.asTemplateEntity() }
            is SingleDSLTemplate -> with(SingleDSLTemplate) { template.asTemplateEntity() }
            else -> {
                Logger.logError(TAG) {
                    "unknown template: $template"
                }
                return
            }
        }
        try {
            dao.insert(entity)
            Logger.logDebug(TAG) {
                "insert entity:$entity"
            }
            // The download monitor flow for this url is closed once the row is stored.
            val updateTracker = DownloadMonitor.get(template.url)
            updateTracker?.flowEnd()
            // If the files are missing after the insert, code -1039 is reported, but the row
            // stays. Insert errors are logged and not rethrown, so the calling stream still
            // succeeds.
            if(!template.exists()) {
                DslRenderErrorMonitor.track(
                    template.name,
                    template.version,
                    "",
                    template.localPath,
                    -1039,
                    "DSL Template下载异常|${template.name}_${template.version} path:${template.localPath}"
                )
            }
        } catch (e: Exception) {
            Logger.logError(TAG, e) {
                "insert template error:$template"
            }
        }
    }

    /**
     * 判断模板是否可用
     */
    @TryCatchReviewed
    private fun isTemplateValid(
        templateInfo: TemplateEntity
    ): Boolean {
        // Decides whether a stored entry may be used. It returns true when the check is disabled,
        // false for a version marked for cleanup, and false when minAndroidVersion is above the
        // host version name. Any exception is tracked with code -1050 and counted as valid.
        try{
            if(DslExpUtils.disableClearUpCheck()) {
                return true
            }
            // For example, a template "feed" at version "3" uses the key "block_feed_3".
            val key = "${DSL_CLEANUP_KEY_PREFIX}_${templateInfo.name}_${templateInfo.version}"
            if(cleanUpKV.getString(key, "") == DSL_CLEANUP_VALUE) {
                return false
            }
            //host>=templateInfo.minAndroidVersion
            if(!templateInfo.version.contains("test") && templateInfo.minAndroidVersion.isNotEmpty()) {
                if(DslKittUtils.compareVersions(templateInfo.minAndroidVersion,appVersionName) > 0) {
                    DslRenderErrorMonitor.trackMinVersionUnsatisfied(
                        templateInfo.name,
                        templateInfo.version,
                        templateInfo.minAndroidVersion,
                        appVersionName,
                    )
                    return false
                }
            }
        } catch (th:Throwable) {
            Logger.logError(TAG) {
                "exp:${th.toString()}"
            }
            DslRenderErrorMonitor.track(
                templateId = templateInfo.name,
                version = templateInfo.version,
                errCode = -1050,
                errMsg = "isTemplateValid异常：${th.message}",
                e = th
            )
            return true
        }
        return true
    }

    /**
     * Fetches the latest template for name. With nothing usable locally it fetches with version
     * "0.0.0". Otherwise the local template's version is sent, and any error, from loading or from
     * downloading, falls back to the local template.
     */
    override fun downloadTemplate(name: String): Single<Template> {
        if(DslExpUtils.disallowDownloadTemplate()) {
            return Single.error(IllegalStateException("downloadTemplate接口禁止访问!"))
        }
        // Passing false skips the background resource-state tracking in hasTemplate.
        if(!hasTemplate(name, false)) {
            // 本地没有模板的时候，直接请求远程的dsl
            return downloadTemplateInternal(name)
        }
        // 如果同名模板在本地存在，先读本地模板，再请求远程的dsl
        val localTemplate = this.loadLocalTemplate(name)
        // localTemplate is a separate Single, so the fallback subscribes to loadLocalTemplate
        // again rather than reusing the first result.
        return this.loadLocalTemplate(name)
            .flatMap { template -> downloadTemplateInternal(name, template.version) }
            .onErrorResumeNext(localTemplate)
    }

    /**
     * Starts a background V2 download for one name and version unless the same pair is already
     * flagged in downloadingMap. The flag is set here; until something resets it, for example
     * downloadSuccess or downloadFailed, further calls for that pair return early.
     */
    @TryCatchReviewed
    override fun downloadTemplateCompat(templateInfo: DslTemplateInfo, callback: DslDownloadCallback?) {
        val key = templateInfo.name + "_" + templateInfo.version
        if(downloadingMap[key] == true) {
            Logger.logInfo(TAG) {
                "模板正在下载中：$key"
            }
            return
        }
        downloadingMap[key] = true
        // An existing DAO row is reused. If its version differs, it gets the requested version,
        // url and md5; if the version matches, the stored url and md5 are kept.
        val dbInfo = dao.findByName(templateInfo.name)?.let {
            if(it.version != templateInfo.version) {
                it.copy(version = templateInfo.version, url = templateInfo.url, md5 = templateInfo.md5)
            } else {
                it
            }
        }
        val info = dbInfo?:TemplateEntity(name = templateInfo.name, version = templateInfo.version, url = templateInfo.url, md5 = templateInfo.md5)
        DslDownloadMonitor.startDownload(templateInfo.name, templateInfo.version, templateInfo.url)
        Logger.logInfo(TAG) {
            "需要下载：" + templateInfo.name + "_" + templateInfo.version
        }
        this.downloadV2(info, TemplateCompatDownloadCallback(info, this, templateInfo, key, callback), DownloadPriority.DOWNLOAD_BACKGROUND)
        // Queued at background priority, then raised at once through the downloader by url.
        templateDownloader.raisePriority(BizType.DSL.bizName, templateInfo.url)
    }

    /**
     * A debug template counts as present without any tracking. With download priority enabled the
     * answer comes from DslTemplateManager. Otherwise a DAO row must exist, its files must exist,
     * and isTemplateValid must pass.
     */
    @TryCatchReviewed
    override fun hasTemplate(name: String, needRecordResourceState: Boolean): Boolean {
        val debugTemplate = DslDebugUtil.checkDebugTemplate(name)
        if(debugTemplate != null) {
            return true
        }
        if(XYCanvas.get().enableDownloadPriority) {
            return DslTemplateManager.hasTemplate(name)
        }
        val entity = dao.findByName(name)
        val success = entity != null && entity.exists() && isTemplateValid(entity)
        // Error code 1 means no row, 2 means a row that failed the file or validity check, and 0
        // means found. For example, a row whose folder was deleted reports 2 with that row's
        // version.
        val errCode = when {
            entity == null -> {
                1
            }
            !success -> {
                2
            }
            else -> {
                0
            }
        }
        if(errCode != 0) {
            val version = entity?.version?:"0.0.0"
            DslLoadTemplateMonitor.track(
                name,
                version,
                "",
                errCode
            )
        }
        if(needRecordResourceState) {
            // The resource-state record is written off the calling thread, and only when the
            // caller asks for it.
            ThreadUtil.runOnBackground(HasTemplateTrackLambda(success, entity, name))
        }
        return success
    }

    /**
     * Dispatches on the asset path's extension: "zip" goes to the archive path, "json" to the
     * single-file path, and anything else, including no extension, to the folder path. A thrown
     * error and a null result both end in IllegalArgumentException; only a thrown error is
     * reported to the monitor.
     */
    @VisibleForTesting
    @TryCatchReviewed
    internal fun loadAssetTemplateInternal2(path: String, skipCache: Boolean): Template {
        val (name, extension) = parseNameAndExtension(path)
        //copy到目标目录在解压
        val fileResult = runCatching {
            when (extension) {
                TEMPLATE_EXTENSION_ZIP -> copyThenParseTemplateZip(context, path, assetsDir, skipCache)
                TEMPLATE_EXTENSION_JSON -> copyThenParseDslJson(context, path, assetsDir, skipCache)
                else -> {
                    copyThenParseTemplateFolder(context,path,assetsDir,skipCache)
                }
            }
        }
        val throwable = fileResult.exceptionOrNull()
        var loadTemplateErrorMsg = ""
        if(throwable != null) {
            // The tracker is keyed by the asset path, which stands in for the url of a download.
            val tracker = DownloadMonitor.create(path, name, "").getTracker()
            tracker?.trackMonitor(
                templateId = name,
                version = "",
                url = path,
                event = "loadAssetFail",
                duration = 0,
                errorMessage = throwable.message?:"copy asset fail",
            )
            loadTemplateErrorMsg = throwable.message?:"内置模板加载失败"
            Logger.logError(TAG, throwable) {
                "copy asset fail,filePath=${path},trace=${throwable.toString()}"
            }
        }
        val template = fileResult.getOrNull()
        return template ?: throw IllegalArgumentException(
            "Can't load asset template: $path" + ", errormsg:$loadTemplateErrorMsg"
        )
    }

    /**
     * Copying and parsing happen when the Single is subscribed, on the subscriber's thread, and
     * the result is flagged as preset.
     */
    override fun loadAssetTemplate(path: String, skipCache: Boolean): Single<Template> {
        return Single.fromCallable {
            loadAssetTemplateInternal2(path, skipCache).apply {
                isPreset = true
            }
        }
    }

    /**
     * Loads a downloaded template by name. A debug template is returned first; with download
     * priority enabled, DslTemplateManager supplies it instead. Otherwise the DAO row is read and
     * turned into a Template, optionally loading its JSON as well.
     */
    @TryCatchReviewed
    override fun loadLocalTemplate(name: String, syncLoadJson: Boolean, checkFileComplete: Boolean): Single<Template> {
        val debugTemplate = DslDebugUtil.checkDebugTemplate(name)
        if(debugTemplate != null) {
            return Single.just(debugTemplate)
        }
        if(XYCanvas.get().enableDownloadPriority) {
            // A null result throws inside Single.create, which RxJava 2 delivers as an error
            // signal.
            return Single.create { emitter ->
                val template = DslTemplateManager.loadTemplate(name)?:throw IllegalStateException("DSL 加载模板异常：template=null")
                template.isPreset = false
                emitter.onSuccess(template)
            }
        }
        // Returning null from fromCallable makes the Single fail, because RxJava 2 does not carry
        // null values. A missing row is tracked with code -10 first; a row rejected by
        // isTemplateValid fails without tracking.
        return Single.fromCallable<TemplateEntity> {
            val entity = dao.findByName(name)
            if(entity == null) {
                DslRenderErrorMonitor.track(name, "0.0.0", "1", name, -10, "读取数据库失败")
            } else if(!isTemplateValid(entity)) {
                return@fromCallable null
            }
            entity
        }.map<Template> { entity ->
            val template = Template.from(entity)
            template?.apply {
                isPreset = false
                // Kitt templates skip this. On the main thread, loading is moved to a background
                // thread, so the Single emits before the info is read and fileIsComplete may
                // change afterwards. Off the main thread, loading finishes before emission.
                if (!this.isKitt() && (syncLoadJson || DslExpUtils.syncLoadYogaJson())) {
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        ThreadUtil.runOnBackground {
                            val info = TemplateLoadHelper.instance.safeFetchTemplateInfo(this, null)
                            if(checkFileComplete && info == null) {
                                Logger.logError(TAG) {
                                    "${this}.yoga.json loading failed!"
                                }
                                this.fileIsComplete = false
                            }
                        }
                    } else {
                        val info = TemplateLoadHelper.instance.safeFetchTemplateInfo(this, null)
                        if(checkFileComplete && info == null) {
                            this.fileIsComplete = false
                            Logger.logError(TAG) {
                                "loadLocalTemplate: templateInfo is null for " + this.name + "_" + this.version
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronous variant of loadAssetTemplate. It returns null instead of throwing and reports
     * load success or failure to DslTemplateMonitor.
     */
    @TryCatchReviewed
    override fun loadPresetTemplate(presetPath: String, skipCache: Boolean): Template? {
        return try {
            val template = loadAssetTemplateInternal2(presetPath, skipCache)
            template.isPreset = true
            DslTemplateMonitor.loadSuccess(template.name, template.version, true, false, "")
            template
        } catch (e: Throwable) {
            Logger.logError(TAG, e) {
                "loadPresetTemplate error:$presetPath"
            }
            DslTemplateMonitor.loadPresetFailed(
                presetPath,
                "",
                presetPath,
                -1,
                "内置模板加载失败path=$presetPath, errorMsg=${e.message}"
            )
            null
        }
    }

    /**
     * Delegates entirely to DslTemplateManager.
     */
    override fun loadTemplate(templateInfo: DslTemplateInfo, preloadStrategy: DslPreloadStrategy): Template? {
        return DslTemplateManager.loadTemplate(templateInfo, preloadStrategy)
    }

    /**
     * Copies and parses each preset with skipCache false, so existing valid copies are reused.
     * Results are discarded, and one failing path does not stop the others.
     */
    @TryCatchReviewed
    override fun preloadPresetTemplates(loadParams: List<DslLoadTemplateParams>) {
        loadParams.forEach { params ->
            try {
                loadAssetTemplateInternal2(params.presetPath, false)
            } catch (e: Throwable) {
                Logger.logError("TemplateManagerImpl", e) {
                    "preloadPresetTemplates error:${params.presetPath},${e.message}"
                }
            }
        }
    }

    /**
     * Delegates to DslTemplateManager at background priority, then raises the priority of the same
     * url in the downloader.
     */
    override fun downloadTemplate(templateInfo: DslTemplateInfo, callback: DslDownloadCallback?) {
        DslTemplateManager.downloadTemplate(templateInfo, callback, DownloadPriority.DOWNLOAD_BACKGROUND)
        templateDownloader.raisePriority(BizType.DSL.bizName, templateInfo.url)
    }

    /**
     * Runs on LightExecutor and does nothing unless the cleanInvalidPresetTemplate flag is on.
     * That is the same flag that makes buildNewPath put the version code first, so each top-level
     * entry under assetsDir is named by a version code. Entries whose name does not contain the
     * current code as a substring are deleted if they are directories; with code 120, "118" goes
     * and "120" stays.
     */
    @TryCatchReviewed
    override fun cleanInvalidPresetTemplate() {
        LightExecutor.execute("clean_invalid_preset") {
            try {
                if(!DslExpUtils.cleanInvalidPresetTemplate()) {
                    return@execute
                }
                val file = File(assetsDir)
                val versionCode = hostVersionCode(XYCanvas.get().appContext).toString()
                val invalidList = LinkedList<String>()
                file.list()?.forEach {
                    if(!it.contains(versionCode)) {
                        invalidList.add(it)
                    }
                }
                if(invalidList.isNotEmpty()) {
                    invalidList.forEach { dirName ->
                        val dir = File("$assetsDir/$dirName")
                        if(dir.exists() && dir.isDirectory) {
                            FileUtils.deleteDir(dir)
                            Logger.logInfo("TemplateManagerImpl") {
                                "clean invalid preset template:$dirName"
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.logError("TemplateManagerImpl", e) {
                    "cleanInvalidPresetTemplate error:${e.message}"
                }
            }
        }
    }

    /**
     * Each access returns a new DAO query.
     */
    override val entityList: Single<List<TemplateEntity>>
        get() = dao.getAll()

    /**
     * Blocks the calling thread on the DAO. An empty table means true, and a query failure means
     * false.
     */
    @get:TryCatchReviewed
    override val isNewUser: Boolean
        get() = try {
            dao.getAll().blockingGet().isEmpty()
        } catch (e: Throwable) {
            false
        }

    /**
     * Moves an unpacked template into downloadedDir/<name> and returns (true, destPath) or (false,
     * reason). Calls for the same destination are serialized on a lock that DslTemplateManager
     * keeps per path. Any failure removes the destination folder.
     */
    @TryCatchReviewed
    internal fun moveTemplate(templateInfo: TemplateEntity, templatePath: String): Pair<Boolean, String> {
        val destPath = downloadedDir + File.separator + templateInfo.name
        synchronized(DslTemplateManager.getLockForPath(destPath)) {
            try {
                val targetTemplate = File(templatePath)
                if (!targetTemplate.exists()) {
                    Logger.logError(TAG) {
                        "原文件不存在：path:$templatePath,targetFile:$templateInfo"
                    }
                    return Pair(false, "原文件不存在")
                }
                val targetFile = File(destPath)
                if(targetFile.exists()) {
                    Logger.logInfo(TAG) {
                        "删除旧版本：$templateInfo"
                    }
                    // The old version is removed first, because renameTo does not replace a
                    // non-empty directory on typical file systems.
                    targetFile.deleteRecursively()
                }
                val parentDir = targetFile.parentFile
                if(parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs()
                    if(!parentDir.exists()) {
                        Logger.logError(TAG) {
                            "创建文件夹失败：$parentDir,targetFile:$templateInfo"
                        }
                        return Pair(false,"文件移动失败,parentDir创建失败")
                    }
                }
                // renameTo fails when source and target are on different file systems, such as the
                // cache dir and external storage; the fallback then copies.
                val isSuccess = targetTemplate.renameTo(targetFile)
                if(isSuccess) {
                    Logger.logInfo(TAG) {
                        "文件移动成功：$templateInfo"
                    }
                    return Pair(true, destPath)
                }
                Logger.logInfo(TAG) {
                    "文件移动失败，不是同一文件夹，执行拷贝：$templateInfo"
                }
                try {
                    targetTemplate.copyRecursively(targetFile, true)
                } catch (th:Throwable) {
                    Logger.logError(TAG) {
                        "文件moveTemplate异常:$templateInfo,error=${th.toString()}"
                    }
                    targetFile.deleteRecursively()
                    return Pair(false,"文件移动失败:copy异常=${th.message}")
                }
                // The copied result counts only if dsl.json is present. The source is deleted only
                // after that check, so on failure the source is still there.
                return if(!checkTemplateAvailable(destPath)) {
                    Logger.logError(TAG) {
                        "文件移动的copy fallback异常：$templateInfo"
                    }
                    targetFile.deleteRecursively()
                    Pair(false,"文件移动失败:copy fallback后模板不完整")
                } else {
                    Logger.logInfo(TAG) {
                        "catch moveTemplate file move copy success：$templateInfo"
                    }
                    targetTemplate.deleteRecursively()
                    Pair(true, destPath)
                }
            } catch (th: Throwable) {
                Logger.logError(TAG) {
                    "moveTemplate异常:$templateInfo,error=${th.toString()}"
                }
                try {
                    File(destPath).deleteRecursively()
                } catch (_:Throwable) {
                }
                return Pair(false,"文件移动失败:${th.message}")
            }
        }
    }

    /**
     * For each server cleanup whose name and version match the local DAO row, writes the block key
     * that isTemplateValid checks. Files and rows are left in place. For example, a cleanup for
     * "feed" version 3 does nothing while version 4 is stored locally.
     */
    @TryCatchReviewed
    private fun processCleanUp(cleanups: List<CleanUpTemplate>) {
        try{
            cleanups.forEach {
                val key = "${DSL_CLEANUP_KEY_PREFIX}_${it.templateName}_${it.versionCode}"
                val localTemplate = dao.findByName(it.templateName)
                if(localTemplate != null && localTemplate.version == it.versionCode) {
                    cleanUpKV.putString(key, DSL_CLEANUP_VALUE)
                    Logger.logInfo(TAG) {
                        "清理本地模板:$key"
                    }
                }
            }
        } catch (th:Throwable) {
            Logger.logError(TAG) {
                th.toString()
            }
        }
    }

    /**
     * Legacy sync download. It skips pairs already in flight, flags the rest, and builds their
     * download Singles. Without subscribeOn the stream runs on the calling thread, and blockingGet
     * in onNext performs the downloads one after another. doOnTerminate runs finishCall after
     * every item has been handled; an exception while building an item is wrapped in
     * DownLoadException and ends the stream through the error handler.
     */
    @TryCatchReviewed
    private fun processTemplates(entities: List<TemplateEntity>, finishCall: () -> Unit) {
        Logger.logDebug(TAG) {
            "syncCall=:$entities"
        }
        Observable.fromIterable(downloadListFilter(entities))
            .filter {
                val key = "${it.name}_${it.version}"
                val isDownloading = downloadingMap[key] == true
                if (isDownloading) {
                    Logger.logDebug(TAG) {
                        "processTemplates: skip ${it.name}, already downloading"
                    }
                    return@filter false
                }
                true
            }
            .map {
                try {
                    val key = "${it.name}_${it.version}"
                    downloadingMap[key] = true
                    Pair(it, downloadTemplateByType(it, downloadedDir))
                } catch (e: Exception) {
                    throw DownLoadException(it, e)
                }
            }
            .doOnTerminate { finishCall() }
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ pair ->
                try {
                    val template = pair.second.blockingGet()
                    insertTemplate(template)
                    downloadSuccess(template)
                } catch (e: Exception) {
                    // Failures whose cause is a WarningException are not passed to downloadFailed.
                    if(e.cause !is WarningException){
                        downloadFailed(pair.first, e)
                    }
                }
            }, {
                if(it is DownLoadException) {
                    downloadFailed(it.entity, it.rawError)
                } else {
                    Logger.logError(TAG) {
                        "DSL 模版下载失败：download template error $it"
                    }
                }
            })
        }

        /**
         * Syncs with the server. With download priority enabled the work goes to
         * DslTemplateManager; otherwise all DAO rows are posted through convertAsRequestBody on
         * the io executor with an UNBOUND scope.
         */
        override fun sync() {
            if(XYCanvas.get().enableDownloadPriority) {
                Logger.logInfo(TAG) {
                    "模版sync启动,DslTemplateV2:${XYCanvas.get().enableDownloadPriority}"
                }
                DslTemplateManager.syncTemplate()
                return
            }
            dao.getAll()
                .flatMap { entities ->
                    Logger.logDebug(TAG) {
                        "==> Request templates: " + entities.joinToString { it.simpleString() }
                    }
                    return@flatMap templateService.sync(convertAsRequestBody(entities))
                }
                .subscribeOn(LightExecutor.io())
                .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
                .subscribe({
                    // Cleanups are recorded before any downloads start.
                    processCleanUp(it.cleanups)
                    if (DslExpUtils.enableDownloadV2()) {
                        downloadTemplates(it)
                    } else {
                        // Only the legacy path reports template coverage, once processTemplates
                        // finishes.
                        processTemplates(it.templates) {
                            trackCurrentLocalTemplate()
                        }
                    }
                }, {
                    // When the sync request fails, the legacy path still reports coverage for
                    // whatever the DAO currently holds.
                    if (!DslExpUtils.enableDownloadV2()) {
                        trackCurrentLocalTemplate()
                    }
                    Logger.logError(TAG, it) {
                        "sync templates error"
                    }
                })
        }

    /**
     * Reads all DAO rows on the io executor and reports their name/version pairs to the
     * "template_coverage" tracker, with the other fields empty. If that tracker is absent nothing
     * is sent, and errors are logged only at debug level.
     */
    internal fun trackCurrentLocalTemplate() {
        Logger.logDebug(TAG) {
            "trackCurrentLocalTemplate start"
        }
        dao.getAll()
            .subscribeOn(LightExecutor.io())
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ localInfo ->
                val targetTemplates = localInfo.map {
                    com.lorvodex.android.xycanvas.monitor.TemplateInfo(
                        it.name,it.version,"","","",""
                    )
                }
                ApmTracker.getTracker("template_coverage")?.templateCoverageTrack(targetTemplates)
                Logger.logDebug(TAG) {
                    "trackCurrentLocalTemplate done"
                }
            }, {
                Logger.logDebug(TAG) {
                    "trackCurrentLocalTemplate error"
                }
            })
    }

    /**
     * Uses the dslJs entry of the disable-download config. Nothing happens when the entry is null,
     * and the update is skipped when any of url, version, zipMd5 or jsMd5 is null or empty.
     * Otherwise DslJSRuntime performs the update, and its result is only logged.
     */
    override fun tryUpdateDslJsSdk() {
        DslExpUtils.getDisableDownloadConfig().dslJs?.let { info ->
            if(info.url.isNullOrEmpty() || info.version.isNullOrEmpty() || info.zipMd5.isNullOrEmpty() || info.jsMd5.isNullOrEmpty()) {
                Logger.logWarn(TAG) {
                    "tryUpdateDslJsSdk skip, info:$info"
                }
                return
            }
            Logger.logInfo(TAG) {
                "tryUpdateDslJsSdk start, info:$info"
            }
            DslJSRuntime.tryUpdateDslJsSdk(info.url,info.version,info.zipMd5,info.jsMd5) { result ->
                Logger.logInfo(TAG) {
                    "tryUpdateDslJsSdk result:$result, version:${info.version}"
                }
            }
        }
    }

    /**
     * Verifies an unpacked template against manifest.json, for example
     * {"fileMD5":{"dsl.json":"h1","img/a.png":"h2"}}, where each key is a path relative to
     * templateDir. The first mismatch returns false with a message. Empty hashes are skipped, and
     * a disabled check or a missing manifest passes.
     */
    @TryCatchReviewed
    private fun unzipMd5Check(templateDir: String): Pair<Boolean, String> {
        if(!DslExpUtils.enableMd5Check()) {
            Logger.logDebug(TAG) {
                "unzipMd5Check disabled"
            }
            return Pair(true, "")
        }
        val manifest = File(templateDir, "manifest.json")
        if(!manifest.exists()) {
            return Pair(true,"")
        }
        try {
            manifest.bufferedReader().use { readerInfo ->
                val fileMD5 = JSONObject(readerInfo.readText()).optJSONObject("fileMD5")
                val iterator = fileMD5.keys()
                while (iterator.hasNext()) {
                    val fileName = iterator.next()
                    val manifestMd5 = fileMD5.optString(fileName)
                    if(manifestMd5.isNullOrEmpty()) {
                        continue
                    }
                    val fileMd5 = MD5Util.getFileMd5(File(templateDir, fileName))
                    if(manifestMd5 != fileMd5){
                        return Pair(false,"unzipCheck $fileName md5 check fail manifestMd5=$manifestMd5 fileMd5=$fileMd5")
                    }
                }
            }
        } catch (th:Throwable) {
            val msg = "unzipCheck dir={$templateDir}, msg=${th.message}"
            Logger.logError(TAG) {
                msg
            }
        }
        return Pair(true,"")
    }

    /**
     * Same manifest check, but without the experiment switch, and only dsl.json and eval.json are
     * compared; other listed files are ignored. Errors are logged and the check passes.
     */
    @TryCatchReviewed
    internal fun unzipMd5CheckV2(dir: String): Pair<Boolean, String> {
        try {
            val manifest = File(dir, "manifest.json")
            if(!manifest.exists()) {
                return Pair(true,"")
            }
            manifest.bufferedReader().use { readerInfo ->
                val fileMD5 = JSONObject(readerInfo.readText()).optJSONObject("fileMD5")
                val dslMd5 = fileMD5.optString("dsl.json")
                if(dslMd5.isNotEmpty()) {
                    val fileMd5 = MD5Util.getFileMd5(File(dir, "dsl.json"))
                    if(dslMd5 != fileMd5){
                        return Pair(false,"unzipCheck dsl.json md5 check fail manifestMd5=$dslMd5 fileMd5=$fileMd5")
                    }
                }
                val evalMd5 = fileMD5.optString("eval.json")
                if(evalMd5.isNotEmpty()) {
                    val fileMd5 = MD5Util.getFileMd5(File(dir, "eval.json"))
                    if(evalMd5 != fileMd5){
                        return Pair(false,"unzipCheck eval.json md5 check fail manifestMd5=$evalMd5 fileMd5=$fileMd5")
                    }
                }
            }
        } catch (th:Throwable) {
            val msg = "unzipCheck dir={$dir}, msg=${th.message}"
            Logger.logError(TAG) {
                msg
            }
        }
        return Pair(true,"")
    }

    @TryCatchReviewed
    override fun loadTemplate(loadParams: DslLoadTemplateParams): Template? {
        // A mutable holder, so the background lambda below reads the same template chosen here.
        val ref = Ref.ObjectRef<Template>()
        try{
            // A downloaded template takes precedence over any preset.
            if(hasTemplate(loadParams.name)) {
                dao.findByName(loadParams.name)?.let {
                    ref.element = Template.from(it)
                    ref.element?.isPreset = false
                }
            }
            // The preset fallback applies only when nothing was loaded from the DAO and a preset
            // path is given.
            if(ref.element == null && loadParams.presetPath.isNotEmpty()) {
                if(loadParams.downgradeStrategy == DslDowngradeStrategy.PRESET) {
                    // Rebuilds the path the copyThenParse helpers used: json keeps its extension,
                    // everything else gets "". For example, "dsl/feed.zip" with dir "dsl" and
                    // version code 120 maps to assetsDir/dsl/feed-120. PRESET only reads an
                    // existing copy; a copy that does not parse is deleted and the result stays
                    // null.
                    val presetPath = buildNewPath(context,loadParams.presetPath,
                        if (parseNameAndExtension(loadParams.presetPath).second == TEMPLATE_EXTENSION_JSON) null else "")
                    val file = File(assetsDir,presetPath)
                    if(file.exists()) {
                        ref.element = parseNameAndExtension(loadParams.presetPath).let {
                            if (it.second == TEMPLATE_EXTENSION_JSON) {
                                SingleDSLTemplate.fromJsonFile(file)
                            } else {
                                LocalFileTemplate.from(file)
                            }
                        }
                        if(ref.element == null) {
                            file.deleteRecursively()
                        }
                    }
                } else if(loadParams.downgradeStrategy == DslDowngradeStrategy.PRESET_WITH_ZIP) {
                    // PRESET_WITH_ZIP copies from assets when needed. A failure throws into the
                    // catch below, so the result stays null.
                    ref.element = loadAssetTemplateInternal2(loadParams.presetPath, loadParams.presetSkipCache)
                }
                ref.element?.isPreset = true
            }
            if(ref.element != null) {
                // SYNC reads the template info on the calling thread, ASYNC on a background
                // thread, and any other strategy skips it.
                if(loadParams.preloadStrategy == DslPreloadStrategy.SYNC) {
                    TemplateLoadHelper.instance.safeFetchTemplateInfo(ref.element, null)
                } else if(loadParams.preloadStrategy == DslPreloadStrategy.ASYNC) {
                    ThreadUtil.runOnBackground {
                        TemplateLoadHelper.instance.safeFetchTemplateInfo(ref.element, null)
                    }
                }
            }
        } catch (t: Throwable) {
             val msg = "loadTemplate异常：${loadParams.name}_${loadParams.version},presetPath:${loadParams.presetPath}, error:${t.message}"
            Logger.logError("TemplateManagerImpl", t) {
                msg
            }
            DslRenderErrorMonitor.track(
                templateId = loadParams.name,
                version = loadParams.version,
                errCode = -12,
                errMsg = msg,
                e = t
            )
        }
        return ref.element
    }

    /**
     * Puts an unzipped template both at downloadedDir/<name> (moved, or copied when the move fails)
     * and at the kitt engine's templateDir/<name>/<version> (copied, kept when already valid). On a
     * failure what this call wrote is removed again and false is returned.
     */
    internal fun dualWrite(info: DslTemplateInfo, sourcePath: String): Boolean {
        // Every step, including successes, is logged at error level under this tag.
        val tag = "UnifiedTemplateManager"
        Logger.logError(tag, message = DualWriteStartMessage(info, sourcePath))
        val pathWithoutVersion = downloadedDir + File.separator + info.name
        val pathWithVersion = DslTemplateManager.getTemplatePath(info)
        // Set only in step two, where it records whether the versioned directory already existed.
        // rollback leaves pathWithVersion alone while this is true.
        val withVersionPreExisted = kotlin.jvm.internal.Ref.BooleanRef()
        val rollback = {
            File(pathWithoutVersion).deleteRecursively()
            Logger.logError(tag, message = DualWriteRollbackPathWithoutVersionLog(pathWithoutVersion))
            if (withVersionPreExisted.element) {
                Logger.logError(tag, message = DualWriteRollbackSkipLog)
            } else if (File(pathWithVersion).exists()) {
                File(pathWithVersion).deleteRecursively()
                Logger.logError(tag, message = DualWriteRollbackPathWithVersionLog(pathWithVersion))
            }
        }
        try {
            val withoutVersion = File(pathWithoutVersion)
            // A stale unversioned copy is deleted so the rename or copy lands in an empty place.
            if (withoutVersion.exists()) {
                Logger.logError(tag, message = DualWriteDeleteOldDirMessage)
                withoutVersion.deleteRecursively()
            }
            val parent = withoutVersion.parentFile
            // Failing to create the parent directory returns before anything has been written, so
            // no rollback runs.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                Logger.logError(tag, message = DualWriteStep1MkdirsFailed(info))
                return false
            }
            if (File(sourcePath).renameTo(withoutVersion)) {
                Logger.logError(tag, message = DualWriteStep1RenameSuccess(pathWithoutVersion))
                if (!checkTemplateAvailable(pathWithoutVersion)) {
                    Logger.logError(tag, message = DualWriteStep1MissingDslAfterRename(info))
                    rollback()
                    return false
                }
            } else {
                // The rename failed, so the copy fallback runs; sourcePath is left in place.
                Logger.logError(tag, message = DualWriteStep1RenameFailed)
                try {
                    File(sourcePath).copyRecursively(withoutVersion, true)
                } catch (e: Throwable) {
                    Logger.logError(tag, e, message = DualWriteStep1CopyFailed(info, e))
                    rollback()
                    return false
                }
                if (!checkTemplateAvailable(pathWithoutVersion)) {
                    Logger.logError(tag, message = DualWriteStep1MissingDslAfterCopy(info))
                    rollback()
                    return false
                }
                Logger.logError(tag, message = DualWriteStep1CopySuccess(pathWithoutVersion))
            }

            val withVersion = File(pathWithVersion)
            withVersionPreExisted.element = withVersion.exists()
            Logger.logError(tag, message = DualWriteStep2PathPreExisted(withVersionPreExisted, info))
            // An existing versioned directory containing dsl.json is kept as it is and not
            // overwritten.
            if (withVersionPreExisted.element && checkTemplateAvailable(pathWithVersion)) {
                Logger.logError(tag, message = DualWriteStep2AlreadyValid(pathWithVersion))
            } else {
                if (withVersionPreExisted.element) {
                    Logger.logError(tag, message = DualWriteStep2DeletingInvalid)
                    withVersion.deleteRecursively()
                    // After an invalid directory is deleted the flag is cleared, so a later
                    // rollback also removes the fresh copy.
                    withVersionPreExisted.element = false
                }
                try {
                    // Step two copies from the unversioned location, not from sourcePath.
                    withoutVersion.copyRecursively(withVersion, true)
                } catch (e: Throwable) {
                    Logger.logError(tag, e, message = DualWriteStep2CopyFailed(info, e))
                    withVersion.deleteRecursively()
                    Logger.logError(tag, message = DualWriteRollbackCleanupLog(pathWithVersion))
                    rollback()
                    return false
                }
                if (!checkTemplateAvailable(pathWithVersion)) {
                    Logger.logError(tag, message = DualWriteStep2MissingDslAfterCopy(info))
                    rollback()
                    return false
                }
                Logger.logError(tag, message = DualWriteStep2CopySuccess(pathWithVersion))
            }
            Logger.logError(tag, message = DualWriteDone(info))
            return true
        } catch (e: Throwable) {
            // Any unexpected throwable rolls back both locations under the same rule as the
            // explicit failure paths.
            Logger.logError(tag, e, message = DualWriteUnexpectedError(info, e))
            rollback()
            return false
        }
    }
}
