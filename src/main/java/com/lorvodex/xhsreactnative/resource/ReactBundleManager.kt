/*
 * Keeps the local RN bundles in step with the resource service. fetchBundle asks the service for a
 * bundle's entry and compares versions; when an update is needed, downloadAndInstall downloads and
 * unzips it and saves its record. finishFetch then broadcasts the result, removes the pending
 * entry and calls each waiting callback. pendingFetches is the shared state: a key present means a
 * fetch of that type is under way, and fetchBundle, updateBundles and startDownload all claim it
 * before downloading, so at most one download runs per type.
 */
package com.lorvodex.xhsreactnative.resource

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.download.download.IXYDownloadCallback
import com.lorvodex.rn.common.ReactDevConfig
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.rn.spi.manager.IXYReactBundleManager
import com.lorvodex.rn.tracker.ReactModuleTrack
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhsreactnative.XhsReactApplication
import com.lorvodex.xhsreactnative.cache.ReactInstanceCacheManager
import com.lorvodex.xhsreactnative.entities.ReactBundle
import com.lorvodex.xhsreactnative.entities.Resources
import com.lorvodex.xhsreactnative.entities.UpdateBundleState
import com.lorvodex.xhsreactnative.util.CreateReactViewBean
import com.lorvodex.xhsreactnative.util.XhsReactLibUtil
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Local RN bundles: what is unpacked under ReactFileManager's root, and fetching newer ones from
 * the resource service. Callbacks get (isStart, state): (true, SUCCESS) when a fetch starts, then
 * (false, SUCCESS / FAIL / IGNORE) when it ends; IGNORE means the local bundle is already current.
 */
object ReactBundleManager : IXYReactBundleManager {

    private const val TAG = "ReactBundleManager"

    /**
     * Created on first use, by the first fetch or update.
     */
    private val reactModel by lazy { ReactModel() }

    /**
     * Callbacks of the fetches in flight, by bundle type; a second request for the same type waits
     * for the first.
     */
    private val pendingFetches = ConcurrentHashMap<String, CopyOnWriteArrayList<((Boolean, UpdateBundleState) -> Unit)?>>()

    /**
     * The trailing slash stops a sibling directory whose name only begins like the root from
     * matching. Example: root "/r" and path "/r/home/index.js" give "home"; a null path or one
     * outside the root gives null.
     */
    override fun getBundleName(path: String?): String? {
        val root = ReactFileManager.getRnBundleRootDir() + "/"
        if (path == null || !path.startsWith(root)) {
            return null
        }
        return path.removePrefix(root).substringBefore("/")
    }

    /**
     * True for a bundle that came from the resource service rather than from the assets.
     */
    override fun isBundleDownloaded(bundleName: String): Boolean {
        val bundle = getLocalBundle(bundleName) ?: return false
        // A record whose isBuildIn is null counts as downloaded.
        return bundle.isBuildIn != true && bundleHasInit(bundleName)
    }

    override fun bundleHasInit(bundleName: String, fromHybrid: Context?): Boolean {
        // A file on disk without a saved record is not counted.
        if (getLocalBundle(bundleName) == null) {
            return false
        }
        return File(ReactFileManager.getMainJsBundlePath(bundleName, fromHybrid)).exists() ||
            File(ReactFileManager.getBusinessBundlePath(bundleName, fromHybrid)).exists()
    }

    override fun getMainJsBundlePath(bundleName: String, fromHybrid: Context?): String {
        return ReactFileManager.getMainJsBundlePath(bundleName, fromHybrid)
    }

    override fun getBundleVersion(bundleName: String?): String? {
        return bundleName?.let { getLocalBundle(it)?.version }
    }

    fun getLocalBundle(bundleType: String): ReactBundle? {
        return ReactFileManager.getLocalBundle(bundleType)
    }

    /**
     * A bundle is there when it is unpacked or ships in the assets.
     */
    fun hasBundle(bundleType: String): Boolean {
        // When the assets map cannot be loaded, only the unpacked check counts.
        return bundleHasInit(bundleType) || ReactFileManager.loadBundleMapFromAssets()?.containsKey(bundleType) == true
    }

    /**
     * Whether the bundle unpacked from the assets' 7z is on disk.
     */
    fun isPresent7Z(bundleType: String): Boolean {
        return getLocalBundle(bundleType)?.is7z == true && File(ReactFileManager.getBundleDir(bundleType)).isDirectory
    }

    fun getBuildInBundleName(bundleType: String): String? {
        // Example: type "home" with asset version "1.2.0" gives "home_1.2.0"; null when the assets
        // do not list the type.
        return ReactFileManager.loadBundleMapFromAssets()?.get(bundleType)?.let { "${bundleType}_${it.version}" }
    }

    fun getDownloadedBundleName(bundleType: String): String? {
        return getLocalBundle(bundleType)?.let { "${bundleType}_${it.version}" }
    }

    /**
     * Drops the records whose bundle directory is gone, then unpacks the built-in bundles that are
     * missing or older than the assets (each one broadcasts broadcast_bundle_init_success).
     */
    fun clearLocalBundles() {
        // The keys are copied first, so records can be deleted without iterating over the map
        // being changed.
        ReactFileManager.loadLocalBundleMap().keys.toList()
            .filter { !File(ReactFileManager.getBundleDir(it)).isDirectory }
            .forEach { ReactFileManager.deleteLocalBundle(it) }
        ReactFileManager.checkAndUnZipBuildInBundleAsync()
    }

    /**
     * Running engine instances keep the old bundle; they are released so the next page loads the
     * new one.
     */
    fun scheduleInstanceCacheClear() {
        ReactInstanceCacheManager.clearAllCache()
    }

    fun downloadBundle(bundleType: String, callback: ((Boolean, UpdateBundleState) -> Unit)? = null) {
        fetchBundle(bundleType, callback)
    }

    /**
     * For ReactContainerHelper: the result reaches the pending bean through the
     * broadcast_bundle_update_complete broadcast.
     */
    fun downloadBundle(bundleType: String, activity: Activity?, minBundleVersion: String?, bean: CreateReactViewBean?) {
        XHSLog.info(BusinessType.RN_LOG, TAG, "downloadBundle $bundleType minVersion=$minBundleVersion pending=${bean != null}")
        fetchBundle(bundleType, null, minBundleVersion)
    }

    fun fetchBundle(
        bundleType: String,
        actionCompleted: ((Boolean, UpdateBundleState) -> Unit)? = null,
        minBundleVersion: String? = null
    ) {
        // The start callback fires right away, even for a caller that ends up joining a fetch
        // already under way.
        actionCompleted?.invoke(true, UpdateBundleState.SUCCESS)
        val waiting = CopyOnWriteArrayList<((Boolean, UpdateBundleState) -> Unit)?>()
        waiting.add(actionCompleted)
        var joined = false
        // compute is atomic per key: the first caller stores its own list, and later callers add
        // to the existing one, which finishFetch will drain.
        pendingFetches.compute(bundleType) { _, running ->
            joined = running != null
            running?.apply { add(actionCompleted) } ?: waiting
        }
        if (joined) {
            return
        }
        // Only the caller that created the entry reaches here. The unbound scope means the request
        // is not cancelled with any screen.
        reactModel.fetchReactBundle(bundleType)
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ resources ->
                val bundle = toReactBundle(bundleType, resources)
                val localVersion = getLocalBundle(bundleType)?.version
                // When belowMin holds, the bundle is downloaded even if the service version is not
                // newer.
                val belowMin = XhsReactLibUtil.isRightNewer(localVersion, minBundleVersion)
                // IGNORE needs all three conditions: the bundle is unpacked, it is not below the
                // minimum, and the service version is not newer.
                if (bundleHasInit(bundleType) && !belowMin && !isNewer(bundle.version, localVersion)) {
                    finishFetch(bundleType, UpdateBundleState.IGNORE, ReactModuleTrack.BundleUpdateStatus.SUCCESS, null)
                } else {
                    downloadAndInstall(bundle)
                }
            }, {
                // Any service error ends the fetch, so the entry is removed and the next call
                // tries again.
                finishFetch(bundleType, UpdateBundleState.FAIL, ReactModuleTrack.BundleUpdateStatus.BUNDLE_NOT_EXIST, it.toString())
            })
    }

    /**
     * Fetches newer versions of every local bundle; force skips the hot-update switch.
     */
    fun updateBundles(trigger: String, force: Boolean = false) {
        if (!force && !ReactDevConfig.isHotUpdateEnabled) {
            return
        }
        XHSLog.info(BusinessType.RN_LOG, TAG, "updateBundles trigger=$trigger force=$force")
        reactModel.getRemoteResourceVersion()
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe({ entities ->
                entities.resources?.forEach { resources ->
                    val type = resources.name ?: return@forEach
                    val bundle = toReactBundle(type, resources)
                    // putIfAbsent with an empty list claims the type without callbacks; types that
                    // already have a fetch running are skipped, and later fetchBundle calls for
                    // them join the claimed entry.
                    if (isNewer(bundle.version, getLocalBundle(type)?.version) &&
                        pendingFetches.putIfAbsent(type, CopyOnWriteArrayList()) == null) {
                        downloadAndInstall(bundle)
                    }
                }
            }, {
                XHSLog.infoWithThrowable(BusinessType.RN_LOG, TAG, "updateBundles failed", it)
            })
    }

    /**
     * Drops the named bundles and fetches them again.
     */
    fun forceDiffUpdate(names: Array<String>) {
        for (name in names) {
            // With the record gone, bundleHasInit is false and the local version is null, so
            // fetchBundle always goes on to download.
            ReactFileManager.deleteLocalBundle(name)
            fetchBundle(name)
        }
    }

    /**
     * Debug download of a branch build: the zip at url becomes the bundle projectName.
     */
    fun startDownload(url: String, projectName: String, branchName: String) {
        val bundle = ReactBundle(
            resourceType = projectName,
            downloadLink = url,
            originResourceName = projectName,
            branchName = branchName
        )
        // A debug download for a project already being fetched is dropped.
        if (pendingFetches.putIfAbsent(projectName, CopyOnWriteArrayList()) == null) {
            downloadAndInstall(bundle, true)
        }
    }

    private fun toReactBundle(bundleType: String, resources: Resources): ReactBundle {
        // Missing fields fall back to empty strings, a Wi-Fi update time, the type as the name and
        // the "metro" build type.
        return ReactBundle(
            resourceType = bundleType,
            downloadLink = resources.source ?: "",
            hashValue = resources.md5 ?: "",
            version = resources.version ?: "",
            updateWhen = resources.updateWhen ?: ReactBundle.UPDATE_TIME_WIFI,
            originResourceName = resources.name ?: bundleType,
            force = resources.force ?: false,
            buildType = resources.buildType ?: "metro"
        )
    }

    /**
     * An empty remote version is never newer and an empty local one always is: isNewer("", "1.0")
     * is false, isNewer("2.0", null) is true. If compareVersion throws NumberFormatException, any
     * difference counts as newer.
     */
    private fun isNewer(version: String?, localVersion: String?): Boolean {
        if (version.isNullOrEmpty()) {
            return false
        }
        if (localVersion.isNullOrEmpty()) {
            return true
        }
        return try {
            ReactFileManager.compareVersion(version, localVersion) > 0
        } catch (e: NumberFormatException) {
            version != localVersion
        }
    }

    private fun downloadAndInstall(bundle: ReactBundle, isDebug: Boolean = false) {
        val type = bundle.resourceType
        val downloader = AppProviderManager.getInstance().networkDelegate?.getDownloader()
        // Ending through finishFetch here still releases the pending entry and tells the waiting
        // callbacks.
        if (downloader == null || bundle.downloadLink.isEmpty()) {
            finishFetch(type, UpdateBundleState.FAIL, ReactModuleTrack.BundleUpdateStatus.DOWNLOAD_ERROR, "no downloader or source")
            return
        }
        val rootDir = ReactFileManager.getRnBundleRootDir()
        // The root directory has to exist before the downloader writes into it.
        File(rootDir).mkdirs()
        val zipPath = ReactFileManager.getBundleDir(ReactFileManager.getTempZipName(type))
        downloader.download(bundle.downloadLink, bundle.hashValue, rootDir, object : IXYDownloadCallback {
            override fun onError(errorMsg: String?) {
                finishFetch(type, UpdateBundleState.FAIL, ReactModuleTrack.BundleUpdateStatus.DOWNLOAD_ERROR, errorMsg)
            }

            override fun onCancel() {
                finishFetch(type, UpdateBundleState.FAIL, ReactModuleTrack.BundleUpdateStatus.DOWNLOAD_ERROR, "cancelled")
            }

            override fun onFinished(localPath: String?) {
                // When the downloader reports no path, the zip path passed to it is used.
                val path = if (localPath.isNullOrEmpty()) zipPath else localPath
                if (ReactFileManager.unZipBundleSync(type, path, isDebug)) {
                    // The record is saved only after a successful unzip, marked as neither built
                    // in nor 7z, so isBundleDownloaded turns true and isPresent7Z false.
                    bundle.isBuildIn = false
                    bundle.is7z = false
                    ReactFileManager.saveLocalBundle(bundle)
                    // Engines are released before the callbacks run, so a page the callbacks open
                    // loads the new bundle.
                    scheduleInstanceCacheClear()
                    finishFetch(type, UpdateBundleState.SUCCESS, ReactModuleTrack.BundleUpdateStatus.SUCCESS, null)
                } else {
                    finishFetch(type, UpdateBundleState.FAIL, ReactModuleTrack.BundleUpdateStatus.UNZIP_ERROR, "unzip failed")
                }
            }
        }, zipPath)
    }

    private fun finishFetch(
        bundleType: String,
        state: UpdateBundleState,
        status: ReactModuleTrack.BundleUpdateStatus,
        errorMsg: String?
    ) {
        XHSLog.info(BusinessType.RN_LOG, TAG, "fetch $bundleType end state=$state status=$status errorMsg=$errorMsg")
        // The broadcast is skipped while no application is set; the callbacks below still run.
        XhsReactApplication.currentApplication?.let {
            val intent = Intent("broadcast_bundle_update_complete")
            intent.putExtra("broadcast_bundle_update_finish_bundle_type", bundleType)
            // Receivers get the status as its enum ordinal, so they depend on the declaration
            // order of BundleUpdateStatus.
            intent.putExtra("broadcast_bundle_update_status", status.ordinal)
            intent.putExtra("broadcast_bundle_update_type", 1)
            intent.putExtra("errorMsg", errorMsg)
            LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
        }
        // The entry is removed before the callbacks run, so a callback that fetches again starts a
        // new fetch instead of joining this one; null callbacks are skipped.
        pendingFetches.remove(bundleType)?.forEach { it?.invoke(false, state) }
    }
}
