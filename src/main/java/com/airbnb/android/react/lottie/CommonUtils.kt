/*
 * Fetches a Lottie zip bundle, unpacks it and starts playback through a view's property manager.
 * setSourceBundle only queues the URL with the prefetch API. loadSourceBundle runs
 * downloadAndUnpack on the IO dispatcher and turns any exception into a failure report.
 * downloadAndUnpack is serialized per URL through Lock.locks: it downloads the file if needed,
 * tracks it, unzips it, loads the JSON, caches the composition and images, and then plays.
 */
package com.airbnb.android.react.lottie

import android.os.Handler
import android.os.Looper
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.model.LottieCompositionCache
import com.facebook.react.bridge.ReactContext
import com.lorvodex.prefetch.external.XyLottiePrefetchApi
import com.lorvodex.prefetch.external.XyLottiePrefetchApiListener
import com.lorvodex.utils.core.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import kotlin.jvm.internal.Ref

internal object CommonUtils {

    fun setSourceBundle(
        bundleUrl: String?,
        propManagersMap: LottieAnimationViewPropertyManager,
        lottieView: LottieAnimationView,
        reactContext: ReactContext
    ) {
        // Throws IllegalStateException when no URL is given, before anything is queued.
        checkNotNull(bundleUrl)

        val callback = object : XyLottiePrefetchApiListener {
            override fun onStart() {

            }

            override fun onSuccess() {

            }

            override fun onError(url: String?, reason: String?, code: Int) {
            }

            override fun onFail(reason: String) {
            }

        }
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which is seven days and fits in an Int before
        // it is added to the Long clock, giving an absolute expiry time.
        val expiredAt =System.currentTimeMillis()+ 7 * 24 * 60 * 60 * 1000

        XyLottiePrefetchApi.downloadUrl(bundleUrl, callback, expiredAt)
    }

}
internal suspend fun loadSourceBundle(
    lottieView: LottieAnimationView,
    propManagersMap: LottieAnimationViewPropertyManager,
    sourceBundle: String,
    bundlePath: String,
    unzipFileRootPath: String,
    subDirName: Ref.ObjectRef<String>
) {
    try {
        withContext(Dispatchers.IO) {
            downloadAndUnpack(
                sourceBundle,
                bundlePath,
                propManagersMap,
                unzipFileRootPath,
                subDirName,
                lottieView
            )
        }
    } catch (e: Exception) {
        // Any exception from downloading, unzipping, parsing or the require check below lands here
        // and is reported with code 5 instead of propagating.
        LottieAnimationViewManagerImpl.reportFailure(lottieView,5,propManagersMap)
    }
}

internal suspend fun downloadAndUnpack(
    url: String,
    bundlePath: String,
    propManagersMap: LottieAnimationViewPropertyManager,
    unzipFileRootPath: String,
    subDirName: Ref.ObjectRef<String>,
    lottieView: LottieAnimationView
) {
    // Kotlin's getOrPut on a ConcurrentMap uses putIfAbsent, so concurrent callers for one URL
    // share a single monitor, and the download and unzip steps for that URL run one at a time.
    val lockObject = Lock.locks.getOrPut(url) { Any() }
    synchronized(lockObject) {
        val file = File(bundlePath)
        
        // Any existing file at bundlePath counts as a complete download and is reused.
        if (!file.exists()) {
            // Handle downloading the file
            propManagersMap.setDownloading(true)
            URL(url).openStream().use { inputStream ->
                val outputStream = FileOutputStream(bundlePath)
                // Copy errors remove the partial file and are rethrown, so nothing is unpacked from
                // it.
                try {
                    // Copies in 1024-byte chunks until read returns -1.
                    val data = ByteArray(1024)
                    var count = inputStream.read(data)
                    while (count != -1) {
                        outputStream.write(data, 0, count)
                        count = inputStream.read(data)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    outputStream.close()
                    file.delete()
                    throw e
                } finally {
                    // A failure while closing is reported with code 2 but not rethrown, and the
                    // downloading flag is cleared on every path out of the copy.
                    try {
                        outputStream.close()
                        inputStream.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        LottieAnimationViewManagerImpl.reportFailure(lottieView, 2, propManagersMap)
                    }
                    propManagersMap.setDownloading(false)
                }
            }
        } else {
            propManagersMap.setCached(true)
        }

        // fromPreload is always false here; a null cache flag counts as false and a null URL as
        // empty.
        LottieTrackerHelper.trackPreloadResUse(
            propManagersMap.isFromCache() ?: false,
            false,
            propManagersMap.getUrl() ?: ""
        )

        // Set the unzip folder
        val unzipFolder = if (unzipFileRootPath.endsWith(File.separator)) {
            "$unzipFileRootPath${subDirName.element}_unzip"
        } else {
            "$unzipFileRootPath${File.separator}${subDirName.element}_unzip"
        }

        // Potential JSON file name
        val jsonFileName = propManagersMap.getJsonFileName()?.takeIf { it.isNotEmpty() } ?: "data.json"
        // Writes the name back, so a null or empty name becomes data.json for later readers too.
        propManagersMap.setJsonFileName(jsonFileName)

        // Unzip the file or handle the loaded bundle
        val imagePath = "$unzipFolder/images"
        // unzipFolder joins the root and subDirName.element plus _unzip with a single separator:
        // root /data/x and name abc give /data/x/abc_unzip.
        val json = "$unzipFolder/$jsonFileName"
        // Canonical paths resolve .. and symlinks, so a name such as ../x.json fails with
        // IllegalArgumentException before anything is read.
        require(File(json).canonicalFile.toPath().startsWith(File(unzipFolder).canonicalFile.toPath())) {
            "JSON file name must resolve inside the unzip folder"
        }

        // Unzips again whenever the JSON or the images folder is absent, so a bundle without
        // images is unpacked on every call.
        if (!File(json).exists() || !File(imagePath).exists()) {
            FileUtils.unzipFile(File(bundlePath), unzipFolder)
        }

        // If the JSON is still missing after unzipping, the function ends with no data loaded and
        // no play call.
        if (File(json).exists()) {
            propManagersMap.setJsonData(File(json).readText())
            propManagersMap.setDataLoaded(true)
            propManagersMap.setUnzipPath(unzipFolder)
            propManagersMap.setImagesPath(imagePath)

            if (propManagersMap.isAutoPlay() == true) {
                propManagersMap.setAutoPlay(true)
            }

            // The cache key is the decimal hashCode of the JSON text, so identical JSON reuses the
            // cached composition and skips parsing and image decoding.
            val loadedUrl = (propManagersMap.getJsonData()?.hashCode() ?: 0).toString()
            val composition = LottieCompositionCache.getInstance().get(loadedUrl)
            if (composition == null) {
                // The !! throws NullPointerException if the manager returns no JSON.
                LottieCompositionFactory.i(propManagersMap.getJsonData()!!.byteInputStream(), loadedUrl)
                val imagesDir = File(imagePath)
                // listFiles returns null for a missing folder, which skips decoding; only names
                // ending in .webp or .png are decoded, and each bitmap is stored under its bare
                // file name, replacing any earlier entry with that name.
                imagesDir.listFiles()?.forEach { file ->
                    if (file.isFile && (file.name.endsWith(".webp") || file.name.endsWith(".png"))) {
                        val bitmap = BitmapUtils.decode(file.absolutePath)
                        if (bitmap != null) {
                            BitmapUtils.bitmapHashMap[file.name] = bitmap
                        }
                    }
                }
            }

            // Safe play
            if (Looper.myLooper() != null) {
                // When reached from loadSourceBundle, this runs on an IO thread that has no
                // Looper, so play is posted to the main thread; a thread with its own Looper plays
                // directly.
                propManagersMap.play()
            } else {
                Handler(Looper.getMainLooper()).post {
                    propManagersMap.play()
                }
            }
        }
    }
}
