/*
 * Opens the dots page container with edge-to-edge window setup, and routes the base class's
 * module-readiness call to the shared host's registration.
 */
package com.qualenex.diandian.nordador.page.container

import android.os.Bundle
import androidx.core.view.WindowCompat
import com.qualenex.diandian.guard.RnInitGuard
import com.lorvodex.dots.component.page.container.BasePageContainerActivity
import com.lorvodex.systembar.SystemBarsManager

class RebekaDotsContainerActivity : BasePageContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        RnInitGuard.ensureInitialized(this)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        SystemBarsManager.setupWithDefaults(this)
        // Called last, so RnInitGuard and the window and bar setup have already run when the base
        // onCreate starts.
        super.onCreate(savedInstanceState)
    }


    /**
     * Registers through the shared instance, the same path prepare takes.
     */
    override fun ensureModuleReady() {
        RebekaDotsContainerHost.instance.registerHost()
    }
}
