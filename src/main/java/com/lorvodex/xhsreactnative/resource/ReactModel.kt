/*
 * Builds requests for React Native bundle resources through a ReactService taken from the app's
 * network delegate. fetchReactBundle asks for one bundle type. getRemoteResourceVersion sends the
 * local version of each available bundle and asks for the newest resource list. Both requests
 * carry the device id, the android platform, the session id and the app version name. Both unwrap
 * the response body with a mapper object and subscribe on a short IO scheduler. When no service
 * exists, both return an empty Observable.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.rn.bridge.react.ReactBridgeUtils
import com.lorvodex.rn.common.provider.AppProviderManager
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.utils.core.AppUtils
import com.lorvodex.utils.core.DeviceUtils
import com.lorvodex.xhsreactnative.ReactService
import com.lorvodex.xhsreactnative.entities.ReactBundleResourceBody
import com.lorvodex.xhsreactnative.entities.ReactBundleResourcesBody
import com.lorvodex.xhsreactnative.entities.Resources
import com.lorvodex.xhsreactnative.entities.WebResourceEntities
import io.reactivex.Observable

class ReactModel {

    /**
     * Null when the provider has no network delegate; both request methods then return
     * Observable.empty() instead of failing.
     */
    val reactService = AppProviderManager.getInstance().networkDelegate
        ?.createNetworkService(ReactService::class.java)

    companion object {
        // Passes the mapping step through a PatchProxy check, then calls function with value.
        @JvmStatic
        fun <T> mapToResources(function: (T) -> Resources, value: T): Resources {
            val patchProxyResult =
                PatchProxy.proxy2Para(function, value, null, ReactModel::class.java, 68370)
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as Resources
            }
            return function.invoke(value)
        }

        @JvmStatic
        fun <T> mapToWebResources(function: (T) -> WebResourceEntities, value: T): WebResourceEntities {
            val patchProxyResult = PatchProxy.proxy2Para(
                function,
                value,
                null,
                ReactModel::class.java,
                68369
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as WebResourceEntities
            }
            return function.invoke(value)
        }
    }

    fun fetchReactBundle(bundleType: String): Observable<Resources> {
        val patchProxyResult = PatchProxy.proxy1Para(
            bundleType,
            this,
            ReactModel::class.java,
            68367
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Observable<Resources>
        }
        return reactService?.fetchReactBundleV1(ReactBundleResourceBody().apply {
            resource = bundleType
            deviceId = DeviceUtils.getAppDeviceId()
            platform = "android"
            // A missing user provider or session id gives an empty sid rather than null.
            sid = AppProviderManager.getInstance().userInfoProvider?.getSessionId() ?: ""
            versionName = AppUtils.getCurrentVersionName()
        })?.map {
            // ReactModelFetchReactBundle2 throws when the response data is null, and the map
            // operator delivers that exception to subscribers as an error.
            mapToResources(ReactModelFetchReactBundle2, it)
        }?.subscribeOn(
            LightExecutor.createShortIoScheduler()
        ) ?: Observable.empty()
    }

    fun getRemoteResourceVersion(): Observable<WebResourceEntities> {
        val patchProxyResult =
            PatchProxy.proxy0Para(this, ReactModel::class.java, 68363)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as Observable<WebResourceEntities>
        }
        // Maps each available bundle name to its local version. For example, a downloaded bundle
        // at 1.2.0 sends 1.2.0, while one that is not downloaded or has no version sends 0.0.0.
        val maps = HashMap<String, String>()
        //去拉取所有需要热更新的bundle
        ReactFileManager.loadLocalBundleMap().apply {
            // toList() gives a separate list of names to filter, and bundles that fail
            // isBundleAvailable are left out of the request entirely.
            keys.toList().filter {
                ReactFileManager.isBundleAvailable(it)
            }.forEach {
                maps[it] = if (ReactBundleManager.isBundleDownloaded(it)) {
                    ReactBundleManager.getLocalBundle(it)?.version ?: "0.0.0"
                } else {
                    "0.0.0"
                }
            }
        }

        return reactService?.newestResourceList(
            ReactBundleResourcesBody().apply {
                // The name-to-version map is sent as a JSON object in the resources field.
                resources = ReactBridgeUtils.mapToJsonObject(maps)
                deviceId = DeviceUtils.getAppDeviceId()
                platform = "android"
                sid = AppProviderManager.getInstance().userInfoProvider?.getSessionId() ?: ""
                versionName = AppUtils.getCurrentVersionName()
            }
        )?.map {
            mapToWebResources(ReactModelGetRemoteResourceVersion5, it)
        }?.subscribeOn(
            LightExecutor.createShortIoScheduler()
        ) ?: Observable.empty()
    }
}
