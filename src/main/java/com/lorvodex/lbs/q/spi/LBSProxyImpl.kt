/*
 * Declares the ILBSProxy service. createLbs returns a PatchProxy-supplied ILBS when PatchProxy
 * reports the call as supported, and otherwise returns whatever LBSTencentImpl.getOrCreate gives
 * for the application.
 */
package com.lorvodex.lbs.q.spi

import android.app.Application
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.q.LBSTencentImpl
import com.lorvodex.lbs.spi.ILBSProxy
import com.lorvodex.robust.PatchProxy
import com.lorvodex.spi.service.anno.Service

@Service
class LBSProxyImpl : ILBSProxy {
    override fun createLbs(app: Application): ILBS {
        val result = PatchProxy.proxy1Para(app, this, LBSProxyImpl::class.java, 51385)
        if (result.isSupported) {
            return result.result as ILBS
        }
        return LBSTencentImpl.getOrCreate(app)
    }

}
