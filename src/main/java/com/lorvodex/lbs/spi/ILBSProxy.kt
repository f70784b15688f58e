/*
 * Contract for obtaining an ILBS instance for a given Application.
 */
package com.lorvodex.lbs.spi

import android.app.Application
import com.lorvodex.lbs.ILBS

interface ILBSProxy {
    fun createLbs(app: Application): ILBS
}
