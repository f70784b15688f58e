/*
 * Creates map views for a named map scene. The scene is checked first: if it is blank or
 * XYMapLoaderManager does not contain it, an error is logged, and a Throwable is thrown when
 * RnMapEnv.isEnabled() returns true. Otherwise the call falls through to createDefaultMapView.
 */
package com.lorvodex.redmap.basemap

import android.content.Context
import com.lorvodex.redmap.dynamic.manager.XYMapLoaderManager
import com.lorvodex.redmap.utils.RnMapEnv
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.core.interfaces.IXYMapFactory
import com.lorvodex.xymap.core.interfaces.IXYMapViewInternal

class XYMapFactory : IXYMapFactory {

    override fun createXYMapView(context: Context, useMapScene: String, isOpenCompass: Boolean): IXYMapViewInternal {
        XHSLog.debugAppLog("XYMapView", "***getMapView useMapScene=$useMapScene mapScene=$useMapScene ***")
        if (useMapScene.isBlank() || !XYMapLoaderManager.containsUseMapScene(useMapScene)) {
            XHSLog.errorAppLog("XYMapView", "***XYMapView 地图能力使用异常，未设置mapScene或未检查地图插件可用性***")
            if (RnMapEnv.isEnabled()) {
                throw Throwable("***XYMapView 地图能力使用异常，标准使用要求详见：redmap_library/README.md ***")
            }
        }
        // A blank scene can only get here when RnMapEnv is disabled. In that case "default_map" is
        // passed on instead, while an unregistered non-blank scene is passed through unchanged.
        return createDefaultMapView(context, useMapScene.takeUnless { it.isBlank() } ?: "default_map")
    }
}
