/*
 * Decides whether PAG animations may run on this device and loads a PAG file, with optional image
 * replacements, into an IPag view as an Observable. Device support comes from a PagStrategy read
 * once from the config key all_pag_config, falling back to PagStrategy() when absent. It is
 * compared against the device performance level, the SDK version and a manufacturer/model
 * blacklist. loadPagObservable defers to loadPagFileObservable, which checks support and resource
 * presence, loads the file and swaps in Fresco-fetched images before emitting. Network URLs
 * resolve to an MD5-named file under the app's pag directory; other paths are used as they are.
 */
package com.lorvodex.anim.pag

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.reflect.TypeToken
import com.lorvodex.anim.PAGInfo
import com.lorvodex.anim.pag_proxy.IPag
import com.lorvodex.anim.utils.XYBitmapSubscriber
import com.lorvodex.configcenter.getConfig
import com.lorvodex.configcenter.getValueByType
import com.lorvodex.petal.core.common.exc.PetalLaunchException
import com.lorvodex.petal.pluginmanager.externalapi.launchPluginWithCallbacks
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.core.MD5Util
import com.lorvodex.utils.devicelevel.DeviceLevelUtils
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.io.File

class PAGManager {

    companion object {
        /**
         * Shared instance used by the companion loader and by PagApmManager.
         */
        val instance = PAGManager()

        /**
         * Parsed once per process on first access, so later config changes are not seen by
         * pagStrategy.
         */
        val pagStrategyLazy = lazy(object : () -> PagStrategy {
            override fun invoke(): PagStrategy {
                val patchResult = PatchProxy.proxy0Para(this, javaClass, 71877)
                if (patchResult.isSupported) {
                    return patchResult.result as PagStrategy
                }
                return getConfig().getValueByType<PagStrategy>("all_pag_config",
                        object : TypeToken<PagStrategy>() {}.type, null) ?: PagStrategy()
            }
        })

        /**
         * Signals only through onNext or an error and never calls onComplete; it never downloads
         * anything, it only checks that files already exist.
         */
        private fun loadPagFileObservable(pagInfo: PAGInfo, pagViewManager: IPag, emitter: ObservableEmitter<Any?>) {
            if (PatchProxy.proxyVoid3Para(pagInfo, pagViewManager, emitter, null, PAGManager::class.java, 71917)) {
                return
            }
            val pagManager = instance
            if (!pagManager.isDeviceSupported()) {
                emitter.onError(RuntimeException("current device not supported"))
                return
            }

            // Network URLs and URLs flagged localFile must already exist at their resolved path,
            // or the observable errors out.
            if (pagManager.isNetworkUrl(pagInfo.url) || pagInfo.localFile) {
                if (!pagManager.isResourceReady(pagInfo.url, pagInfo.localFile)) {
                    emitter.onError(RuntimeException("resource is not ready"))
                    return
                }
            } else if (!pagInfo.url.startsWith("assets://")) {
                if (!File(pagInfo.url).exists()) {
                    emitter.onError(RuntimeException("local file is not ready"))
                    return
                }
            }

            // Only http-prefixed URLs resolve to the MD5 cache path; asset and plain paths pass
            // through unchanged.
            val pagFile = pagViewManager.loadPagFile(pagManager.getLocalPath(pagInfo.url,
                    !pagManager.isNetworkUrl(pagInfo.url)))
            val replaceInfos = pagInfo.replaceInfo
            if (replaceInfos == null || replaceInfos.isEmpty()) {
                emitter.onNext(pagFile)
                return
            }

            // Counts replacements still waiting, e.g. three infos start at 3 and the file is
            // emitted when the third bitmap arrives.
            var pending = replaceInfos.size

            // Only logs; every replacement is still requested.
            if (pagViewManager.numImages() < pending) {
                XHSLog.w("PAGManager", "the replaceable image nums bigger than designed")
            }

            val imagePipeline = Fresco.getImagePipeline()
            // Also serves as the lock that guards pending and replaceImage across image callbacks.
            val dataSources = mutableListOf<DataSource<CloseableReference<CloseableImage>>>()
            replaceInfos.forEach {
                val dataSource = imagePipeline.fetchDecodedImage(
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(it.image)).build(),
                        null)
                dataSources.add(dataSource)
                // CallerThreadExecutor runs the callbacks on whichever thread completes each
                // fetch, hence the synchronized block below.
                dataSource.subscribe(object : XYBitmapSubscriber(false) {
                    override fun onNewResultImpl(bitmap: Bitmap) {
                        if (PatchProxy.proxyVoid1Para(bitmap, this, javaClass, 71844)) {
                            return
                        }
                        synchronized(dataSources) {
                            pagViewManager.replaceImage(it.index, bitmap)
                            pending--
                            if (pending <= 0) {
                                emitter.onNext(pagFile)
                            }
                        }
                    }

                    override fun onProcessError(throwable: Throwable?) {
                        if (PatchProxy.proxyVoid1Para(throwable, this, javaClass, 71845)) {
                            return
                        }
                        // tryOnError does not throw once the emitter has terminated, so several
                        // failing images still yield a single error.
                        emitter.tryOnError(RuntimeException("Fail to replace image"))
                    }
                }, CallerThreadExecutor.getInstance())
            }
        }
    }

    /**
     * Delegates to the companion's lazy value, so every instance shares one strategy.
     */
    val pagStrategy: PagStrategy
        get() {
            val patchResult = PatchProxy.proxy0Para(this, PAGManager::class.java, 71902)
            if (patchResult.isSupported) {
                return patchResult.result as PagStrategy
            }
            return pagStrategyLazy.value
        }

    fun isDeviceSupported(): Boolean {
        val patchResult = PatchProxy.proxy0Para(this, PAGManager::class.java, 71912)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        // A device passes only if its level is strictly above devicePerfLevel and SDK_INT is
        // strictly above deviceApiLevel. No blacklist entry may be a substring of
        // "MANUFACTURER;MODEL". For example, devicePerfLevel 2 rejects a level-2 device, and an
        // entry holding just a manufacturer blocks all of its models.
        val perfLevel = DeviceLevelUtils.getDeviceLevel(XYUtilsCenter.getApp()).level.value
        val deviceName = "${Build.MANUFACTURER};${Build.MODEL}"

        val isBlackDevice =  pagStrategy.blackList.any { deviceName.contains(it) }
        val result = ((perfLevel > pagStrategy.devicePerfLevel)
                && Build.VERSION.SDK_INT > pagStrategy.deviceApiLevel) && !isBlackDevice

        XHSLog.i("PAGManager", " per level: ${pagStrategy.devicePerfLevel} - ${perfLevel}, target Level ${pagStrategy.deviceApiLevel} - ${Build.VERSION.SDK_INT}," +
                " device name ${deviceName}, result: ${result}")
        return result
    }

    /**
     * Existence check only; size and contents are not verified.
     */
    fun isResourceReady(url: String, isLocalFile: Boolean): Boolean {
        val patchResult = PatchProxy.proxy2Para(url, isLocalFile, this, PAGManager::class.java, 71910)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        return File(getLocalPath(url, isLocalFile)).exists()
    }

    fun getLocalPath(url: String, isLocalFile: Boolean): String {
        val patchResult = PatchProxy.proxy2Para(url, isLocalFile, this, PAGManager::class.java, 71906)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        // For example, a network URL becomes filesDir/pag/ followed by the MD5 of the whole URL
        // string, with no file extension.
        return if (!isLocalFile) "${getPagDir()}${File.separator}${MD5Util.getStringMd5(url)}"
        else url
    }

    fun getPagDir(): String {
        val patchResult = PatchProxy.proxy0Para(this, PAGManager::class.java, 71905)
        if (patchResult.isSupported) {
            return patchResult.result as String
        }
        return "${XYUtilsCenter.getApp().filesDir.absolutePath}${File.separator}pag"
    }

    fun isNetworkUrl(url: String): Boolean {
        val patchResult = PatchProxy.proxy1Para(url, this, PAGManager::class.java, 71903)
        if (patchResult.isSupported) {
            return patchResult.result as Boolean
        }
        // A plain prefix test: any string starting with "http" counts, which already includes
        // every https URL.
        return url.startsWith("http") || url.startsWith("https")
    }

    /**
     * Launches the "animation_widgets" plugin and logs the result before forwarding it. A null
     * fail means failures are only logged. userRealCall is passed straight through to
     * launchPluginWithCallbacks.
     */
    fun launchPagPlugin(success: (String) -> Unit, fail: ((String, PetalLaunchException) -> Unit)?, userRealCall: Boolean) {
        if (PatchProxy.proxyVoid3Para(success, fail, userRealCall, this, PAGManager::class.java, 71916)) {
            return
        }
        "animation_widgets".launchPluginWithCallbacks(object : (String) -> Unit {
            override fun invoke(name: String) {
                if (PatchProxy.proxyVoid1Para(name, this, javaClass, 71812)) {
                    return
                }
                XHSLog.i("XYAnimationView", "launchPagPlugin load pag plugin success")
                success(name)

            }
        }, object : (String, PetalLaunchException) -> Unit {
            override fun invoke(pluginName: String, fail: PetalLaunchException) {
                onPluginLoadFailed(pluginName, fail)
            }

            fun onPluginLoadFailed(pluginName: String, error: PetalLaunchException) {
                if (PatchProxy.proxyVoid2Para(pluginName, error, this, javaClass, 71842)) {
                    return
                }
                XHSLog.w("XYAnimationView", "launchPagPlugin load pag plugin pluginName: $pluginName error:${error.message}")
                fail?.invoke(pluginName, error)
            }
        }, userRealCall)
    }

    /**
     * The observable is cold: checks, file loading and image fetches run anew on each
     * subscription, starting on the subscribing thread.
     */
    fun loadPagObservable(pagInfo: PAGInfo, pagViewManager: IPag): Observable<Any?> {
        val patchResult = PatchProxy.proxy2Para(pagInfo, pagViewManager, this, PAGManager::class.java, 71915)
        if (patchResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return patchResult.result as Observable<Any?>
        }
        return Observable.create<Any?> {
            loadPagFileObservable(pagInfo, pagViewManager, it)
        }
    }
}
