package com.lorvodex.systembar

import android.os.Build
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import com.lorvodex.robust.PatchProxy

internal object SystemBarsEnv {
    // Hash codes of windows that were already set up
    private val appliedWindowHashes = linkedSetOf<Int>()

    /**
     * Runs once per window hash code; later calls with the same hash return early. Entries are
     * never removed, so the set only grows.
     */
    fun applyEdgeToEdge(window: Window) {
        if (PatchProxy.proxyVoid1Para(window, this, SystemBarsEnv::class.java, 85558)) return
        val windowKey = window.hashCode()
        if (appliedWindowHashes.contains(windowKey)) return
        appliedWindowHashes.add(windowKey)
        val decorView = window.decorView
        // Clear the translucent status and navigation bar flags
        window.clearFlags(67108864)
        window.clearFlags(134217728)
        // setNavigationBarContrastEnforced exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            window.setNavigationBarContrastEnforced(false)
        }
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Layout stable, layout behind the navigation bar and the status bar
        val flags = decorView.systemUiVisibility or 256 or 512 or 1024
        decorView.systemUiVisibility = flags
        // Re-dispatch insets so views see the new layout flags.
        ViewCompat.requestApplyInsets(decorView)
    }
}
