// Stand-in for the petal plugin framework's split loader (outside code that no registry serves; with SplitInstaller,
// SplitLibExtractor and OEMCompat it loads an installed plugin's dex and native libraries). It loads no plugin:
// loadPlugin fails, so the launcher reports a load failure.
package com.lorvodex.petal.core.load

import com.google.android.play.core.splitinstall.SplitInstallSessionState

object PluginLoader {
    fun loadPlugin(state: SplitInstallSessionState) {
        throw UnsupportedOperationException("plugin loading is not available")
    }
}
