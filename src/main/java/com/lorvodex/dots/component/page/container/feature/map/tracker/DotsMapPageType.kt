/*
 * Source-only string constraint limiting pageType values to poi or route.
 */
package com.lorvodex.dots.component.page.container.feature.map.tracker

import androidx.annotation.StringDef

@StringDef("poi", "route")
@Retention(AnnotationRetention.SOURCE)
annotation class DotsMapPageType {
    companion object
}
