package com.lorvodex.lbs.spi

import android.app.Application
import com.lorvodex.lbs.ILBS

/**
 * Supplies the ILBS instance of the Amap flavour.
 */
interface ILBSAmapProxy {
    fun createLbs(app: Application): ILBS
}
