/*
 * Supplies the React Native layer with app identity values. The name and scheme host are constant
 * strings, the directory name is the package name, and the version name comes from
 * BuildConfigUtils.
 */
package com.qualenex.diandian.reactnative.provider

import android.app.Application
import com.qualenex.build_config.BuildConfigUtils
import com.lorvodex.rn.common.provider.IAppInfoProvider

class RbkAppInfoProvider(val application: Application) : IAppInfoProvider {

    override fun getAppName() = "rebeka"

    override fun getAppDirName() = application.packageName

    override fun getVersionName() = BuildConfigUtils.versionName

    override fun getAppSchemeHost() = "rebeka"

    override fun getScheme(): String {
        return "release"
    }

    override fun getFeatureVersions(): Map<String, Int> {
        return emptyMap()
    }

    override fun getVersionCode(): Long {
        // The current wall-clock milliseconds are returned, so the version code differs on every
        // call.
        return System.currentTimeMillis()
    }
}
