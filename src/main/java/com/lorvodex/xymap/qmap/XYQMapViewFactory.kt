/*
 * Creates map views backed by the map SDK behind the shared map factory interface. Each
 * createXYMapView call loads native libraries first if the config asks for it. It then starts the
 * SDK with the application context and returns a new XYQMapView built from fresh options.
 */
package com.lorvodex.xymap.qmap

import android.content.Context
import android.os.SystemClock
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.IXYMapFactory
import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal

class XYQMapViewFactory(private val config: XYQMapViewConfig = XYQMapViewConfig()) :
    IXYMapFactory {

    companion object {
        /**
         * Names of the libraries already loaded, shared by every factory instance because the set
         * lives in the companion; a name is added only after System.loadLibrary returns.
         */
        private val loadedLibraries = HashSet<String>()
        // 需要加载的底层so库列表
        private val nativeLibraries = arrayOf(
            "txmapvis",

        )
    }

    @Synchronized
    fun loadNativeLibraries() {
        nativeLibraries.forEach { libName ->
            if (libName !in loadedLibraries) {
                try {
                    val start = SystemClock.elapsedRealtime()
                    System.loadLibrary(libName)
                    loadedLibraries.add(libName)
                    XHSLog.infoAppLog(
                        "XYQMapViewFactory",
                        "load $libName success,cost:${SystemClock.elapsedRealtime() - start}"
                    )
                } catch (e: UnsatisfiedLinkError) {
                    XHSLog.errorAppLogWithThrowable(
                        "XYQMapViewFactory",
                        "Failed to load so: $libName", e
                    )
                }
            }
        }
    }

    override fun createXYMapView(
        context: Context,
        useMapScene: String,
        isInMultiMapConfig: Boolean
    ): IXYMapViewInternal {
        if (config.enablePreloadSo) {
            loadNativeLibraries()
        }
        TencentMapInitializer.setAgreePrivacy(context.applicationContext, true)
        TencentMapInitializer.start(context.applicationContext)
        val mapOption =
            TencentMapOptions()

        mapOption.setCustomAssetsPath("tencentmap")
        return XYQMapView(context, mapOption)
    }
}
