/*
 * Connects the dots container to this app: registerHost installs the host in
 * DotsPageContainerHostRegistry and registers features, reached from prepare and from the activity
 * through the one shared instance.
 */
package com.qualenex.diandian.nordador.page.container

import com.qualenex.diandian.nordador.page.container.feature.DotsFeatureRegistrar
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerHost
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerHostRegistry

class RebekaDotsContainerHost : DotsPageContainerHost {
    override fun prepare() {
        registerHost()
    }

    /**
     * May run more than once, from prepare and from the activity's ensureModuleReady.
     */
    fun registerHost() {
        DotsPageContainerHostRegistry.install(this)
        DotsFeatureRegistrar.registerFeatures()
    }

    override fun sceneActivityClass(): Class<RebekaDotsContainerActivity> = RebekaDotsContainerActivity::class.java

    companion object {
        /**
         * JvmField makes instance a plain static field for Java callers, with no getter.
         */
        @JvmField
        val instance: RebekaDotsContainerHost = RebekaDotsContainerHost()
    }
}
