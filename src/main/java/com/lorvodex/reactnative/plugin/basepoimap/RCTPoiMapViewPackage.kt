/*
 * Registers the map plugin with React Native by supplying one native module and seven view
 * managers. createNativeModules passes the application context into the module, while the view
 * managers are built without it. Each call constructs new instances, so nothing is shared between
 * calls through this class.
 */
package com.lorvodex.reactnative.plugin.basepoimap

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.lorvodex.reactnative.plugin.basepoimap.manager.RCTPOIMapViewManager
import com.lorvodex.reactnative.plugin.basepoimap.manager.RCTSnapshotMapViewManager
import com.lorvodex.reactnative.plugin.basepoimap.module.RCTPOIMapModule
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xymap.rn_components.rnmap.RCTXYMapManager
import com.lorvodex.xymap.rn_components.rnmap.circle.RCTXYMapCircleManager
import com.lorvodex.xymap.rn_components.rnmap.marker.RCTXYMapMarkerManager
import com.lorvodex.xymap.rn_components.rnmap.polyline.RCTXYMapPolylineManager
import com.lorvodex.xymap.rn_components.view.RCTStrokeTextViewManager

class RCTPoiMapViewPackage : ReactPackage {
    /**
     * The result is a mutable ArrayList, but it is typed as a read-only List, and the context goes
     * only to RCTPOIMapModule.
     */
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> {
        return ArrayList<NativeModule>().apply {
            add(RCTPOIMapModule(context))
        }
    }

    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> {
        // The log calls bracket the list construction, and the closing message reports its size,
        // which is 7 for the list below.
        XHSLog.debugAppLog("RCTPoiMapViewPackage", "createViewManagers() 开始创建ViewManager列表")
        // listOf gives a read-only list, and the managers inside take no constructor arguments.
        val managers = listOf<ViewManager<*, *>>(
            RCTPOIMapViewManager(),
            RCTSnapshotMapViewManager(),
            RCTXYMapManager(),
            RCTXYMapMarkerManager(),
            RCTXYMapPolylineManager(),
            RCTXYMapCircleManager(),
            RCTStrokeTextViewManager()
        )
        XHSLog.debugAppLog("RCTPoiMapViewPackage", "createViewManagers() 完成，返回${managers.size}个ViewManager")
        return managers
    }

}
