/*
 * Initializer for PetalRuntime's lazy petalInstaller: it makes sure the plugin frame is
 * initialized, then builds a SplitInstallManager from PetalRuntime.application. Because
 * application is force-unwrapped, a first read of petalInstaller before application is set throws
 * a NullPointerException. The lazy wrapper caches a successful result, so later reads reuse that
 * one manager.
 */
package com.lorvodex.petal.pluginmanager.external

import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.lorvodex.petal.pluginmanager.extension.ensurePluginFrameInitialized
import com.lorvodex.robust.PatchProxy

internal object PetalRuntimePetalInstaller2 : () -> SplitInstallManager {
    override fun invoke(): SplitInstallManager {
        val result = PatchProxy.proxy0Para(this, PetalRuntimePetalInstaller2::class.java, 44177)
        if (result.isSupported) return result.result as SplitInstallManager
        ensurePluginFrameInitialized()
        return SplitInstallManagerFactory.create(PetalRuntime.application!!)
    }
}
