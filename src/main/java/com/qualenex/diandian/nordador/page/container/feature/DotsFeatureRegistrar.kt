/*
 * Registers the business features, which here means only the map host, through
 * RebekaDotsMapHost.register.
 */
package com.qualenex.diandian.nordador.page.container.feature

import com.qualenex.diandian.nordador.page.container.feature.map.RebekaDotsMapHost
import com.lorvodex.robust.PatchProxy

/**
 * 这里负责注册业务 Feature。
 */
object DotsFeatureRegistrar {

    fun registerFeatures() {
        if (PatchProxy.proxyVoid0Para(this, DotsFeatureRegistrar::class.java, 28492)) {
            return
        }
        RebekaDotsMapHost.register()
    }
}
