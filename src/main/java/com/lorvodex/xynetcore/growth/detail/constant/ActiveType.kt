/*
 * Limits Int values marked with it to the two app life-cycle states, foreground and background.
 */
package com.lorvodex.xynetcore.growth.detail.constant

import androidx.annotation.IntDef

@IntDef(ActiveType.APP_FOREGROUND, ActiveType.APP_BACKGROUND)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActiveType {

    companion object {
        const val APP_FOREGROUND = 1
        const val APP_BACKGROUND = 2
    }
}
