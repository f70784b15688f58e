/*
 * Adds the map feature's registration to DotsPageFeatureRegistry; @Synchronized serializes
 * concurrent calls to registerFeatures.
 */
package com.lorvodex.dots.component.page.container.feature

import com.lorvodex.dots.component.page.container.comm.DotsPageFeatureRegistry
import com.lorvodex.dots.component.page.container.feature.map.DotsMapFeature

/**
 * Registers built-in Dots feature scenes.
 */
object DotsPageFeatureRegistrar {

    @Synchronized
    fun registerFeatures() {
        DotsPageFeatureRegistry.register(DotsMapFeature.registration)
    }
}
