/*
 * Holds process-wide session flags; enabled is writable only here, while active and entranceSource
 * are writable anywhere.
 */
package com.lorvodex.dots.entry.util

import com.lorvodex.entities.diandian.DotsEntranceSource

object DotsSessionPrefs {

    var enabled: Boolean = true
        private set

    var active: Boolean = false

    var entranceSource: DotsEntranceSource = DotsEntranceSource.OTHERS

}
