/*
 * Decides whether a map scene can use its map plugin and starts that plugin's load.
 * checkMapLoadSuccess records each non-blank scene in a shared concurrent set, asks isGaodeScene
 * which plugin the scene needs, and then calls the matching check method, which calls the matching
 * load method. Plugin launches are submitted as named short IO tasks through LightExecutor, and
 * PetalApi is asked whether a plugin is loaded each time readiness is checked. Every method first
 * asks PatchProxy and returns its result when the call is reported as supported.
 */
package com.lorvodex.redmap.dynamic.manager

import com.lorvodex.petal.pluginmanager.externalapi.PetalApi
import com.lorvodex.petal.pluginmanager.externalapi.launchPluginWithCallbacks
import com.lorvodex.redmap.basemap.XYMapViewConfigManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

object XYMapLoaderManager {

    /**
     * The default lazy mode synchronizes the first access, so the set is created once. Its
     * ConcurrentHashMap backing lets scenes be added and queried from several threads, and nothing
     * here ever removes a scene.
     */
    private val useMapSceneSetLazy: Lazy<MutableSet<String>> = lazy {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapLoaderManager.javaClass, 14555)
        if (proxyResult.isSupported) {
            proxyResult.result as MutableSet<String>
        } else {
            Collections.newSetFromMap(ConcurrentHashMap<String, Boolean>())
        }
    }

    /**
     * Starts the Gaode plugin load and returns true at once without checking readiness, so
     * showToast has no effect on this path.
     */
    fun checkGaodeMapLoadSuccess(scene: String, showToast: Boolean): Boolean {
        val proxyResult = PatchProxy.proxy2Para(scene, showToast, this, XYMapLoaderManager.javaClass, 14578)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        XHSLog.debugAppLog("XYMapLoaderManager", "***checkGaodeMapLoadSuccess scene=$scene")
        loadGaodePlugin()
        return true;
    }

    fun checkMapLoadSuccess(useMapScene: String, showToast: Boolean): Boolean {
        val proxyResult = PatchProxy.proxy2Para(useMapScene, showToast, this, XYMapLoaderManager.javaClass, 14572)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        XHSLog.debugAppLog("XYMapLoaderManager", "***checkMapLoadSuccess useMapScene=$useMapScene")
        // Blank scenes are not recorded but are still routed: "" skips the set and goes to the
        // Tencent check unless the downgrade set contains "".
        if (useMapScene.isNotBlank()) {
            getUseMapSceneSet().add(useMapScene)
        }
        return if (!isGaodeScene(useMapScene)) {
            checkTencentMapLoadSuccess(useMapScene, showToast)
        } else {
            checkGaodeMapLoadSuccess(useMapScene, showToast)
        }
    }

    /**
     * The readiness check runs right after the launch has only been submitted. If the plugin is
     * not loaded yet, this returns false and shows the load-failed toast when showToast is set.
     */
    fun checkTencentMapLoadSuccess(scene: String, showToast: Boolean): Boolean {
        val proxyResult = PatchProxy.proxy2Para(scene, showToast, this, XYMapLoaderManager.javaClass, 14577)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        XHSLog.debugAppLog("XYMapLoaderManager", "***checkTencentMapLoadSuccess scene=$scene")
        loadXYMapPlugin()
        if (!isXYMapPluginReady()) {
            XHSLog.debugAppLog("XYMapLoaderManager", "XYQMap not loaded scene=$scene")
            if (showToast) {
                XYMapUIManager.showSoLoadFailedToast()
            }
            return false
        }
        return true
    }

    fun isGaodeScene(useMapScene: String): Boolean {
        val proxyResult = PatchProxy.proxy1Para(useMapScene, this, XYMapLoaderManager.javaClass, 14576)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // For example, "snapshot_map" counts as a Gaode scene when the config says the snapshot
        // map does not use Tencent. Any other scene, say "x", counts as Gaode only if the
        // downgrade set contains "x".
        return if (useMapScene == "snapshot_map") {
            !XYMapViewConfigManager.getSnapshotMapViewUseTencent()
        } else XYMapSwitchManager.downgradeSceneSet.contains(useMapScene)
    }

    fun loadGaodePlugin() {
        if (PatchProxy.proxyVoid0Para(this, XYMapLoaderManager.javaClass, 14569)) {
            return
        }
        // If the plugin is not loaded, launch it on a named IO task, where failures are only
        // logged. If it is already loaded, unloadPlugin (which records the launch) runs on the caller's thread.
        if (!isGaodePluginReady()) {
            LightExecutor.submitNamedFunctionShortIo("map_gaode_plugin_load") {
                "map_gaode".launchPluginWithCallbacks({
                    XHSLog.debugAppLog("XYMapLoaderManager", "***map_gaode launchSuccess***")
                }, { _, error ->
                    XHSLog.debugAppLog("XYMapLoaderManager", "map_gaode launchFailed:$error")
                }, true)
            }
        } else {
            PetalApi.unloadPlugin("map_gaode")
        }
    }

    fun loadXYMapPlugin() {
        if (PatchProxy.proxyVoid0Para(this, XYMapLoaderManager.javaClass, 14566)) {
            return
        }
        // Follows the same split as loadGaodePlugin, for the plugin named xymap.
        if (!isXYMapPluginReady()) {
            LightExecutor.submitNamedFunctionShortIo("xymap_plugin_load") {
                "xymap".launchPluginWithCallbacks({
                    XHSLog.debugAppLog("XYMapLoaderManager", "***launchSuccess***")
                }, { _, error ->
                    XHSLog.debugAppLog("XYMapLoaderManager", "launchFailed:$error")
                }, true)
            }
        } else {
            PetalApi.unloadPlugin("xymap")
        }
    }

    fun isGaodePluginReady(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapLoaderManager.javaClass, 14571)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return PetalApi.isPluginLoaded("map_gaode")
    }

    /**
     * Returns the shared set itself, not a copy, so any additions a caller makes are seen by
     * containsUseMapScene.
     */
    fun getUseMapSceneSet(): MutableSet<String> {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapLoaderManager.javaClass, 14564)
        return if (proxyResult.isSupported) {
            proxyResult.result
        } else {
            this.useMapSceneSetLazy.value
        } as MutableSet<String>
    }

    /**
     * True for any scene that was passed non-blank to checkMapLoadSuccess or added directly
     * through getUseMapSceneSet.
     */
    fun containsUseMapScene(useMapScene: String): Boolean {
        val proxyResult = PatchProxy.proxy1Para(useMapScene, this, XYMapLoaderManager.javaClass, 14575)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return getUseMapSceneSet().contains(useMapScene)
    }

    fun isXYMapPluginReady(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, XYMapLoaderManager.javaClass, 14568)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return PetalApi.isPluginLoaded("xymap")
    }

}
