/*
 * Holds the host-supplied application, providers and React packages in one shared instance per
 * process. Every field is a mutable nullable var, so the host sets them before use and readers
 * must handle null when one is unset.
 */
package com.lorvodex.rn.common.provider

import android.app.Application
import com.facebook.react.ReactPackage
import com.lorvodex.rn.common.entities.ILocationManagerProxy

class AppProviderManager {
    companion object {
        /**
         * 多进程环境下，单例是每个进程都有一个对象，只能保证一个进程内是单例的
         */
        private val sInstance: AppProviderManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            @Suppress("INACCESSIBLE_TYPE")
            AppProviderManager()
        }


        fun getInstance(): AppProviderManager {
            return sInstance
        }
    }

    /**
     * FileHelper reads this once, on its first use, to fix its paths, so set it before that.
     */
    var application: Application? = null
    var appInfoProvider: IAppInfoProvider? = null
    var networkDelegate: IAppNetworkDelegate? = null
    var userInfoProvider: IUserInfoProvider? = null
    var routerProvider: IRouterProvider? = null
    var reactPackages: List<ReactPackage>? = null
    var locationManagerProxy: ILocationManagerProxy? = null

    var hostProxy: IHostProxy? = null

}
