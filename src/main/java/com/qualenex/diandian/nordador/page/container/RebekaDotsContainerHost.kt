package com.qualenex.diandian.nordador.page.container

import com.qualenex.diandian.nordador.page.container.feature.DotsFeatureRegistrar
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerHost
import com.lorvodex.dots.component.page.container.comm.DotsPageContainerHostRegistry

class RebekaDotsContainerHost : DotsPageContainerHost {
    override fun onReady() {
        registerHost()
    }

    /**
     * May run more than once, from onReady and from the activity's ensureModuleReady.
     */
    fun registerHost() {
        DotsPageContainerHostRegistry.register(this)
        DotsFeatureRegistrar.registerFeatures()
    }

    override val pageContainerActivityClass: Class<RebekaDotsContainerActivity>
        get() = RebekaDotsContainerActivity::class.java

    companion object {
        @JvmField
        val instance: RebekaDotsContainerHost = RebekaDotsContainerHost()
    }
}
