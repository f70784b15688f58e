/*
 * Adapter base for IAnimationListener whose methods do nothing beyond a PatchProxy call.
 * Subclasses override only the events they need, and the proxy's result is ignored.
 */
package com.lorvodex.anim

import com.lorvodex.robust.PatchProxy

open class SimpleAnimationListener : IAnimationListener {
    override fun onAnimationStart(type: SupportedAnimType, view: IXYAnimationView?) {
        PatchProxy.proxyVoid2Para(type,view,this,SimpleAnimationListener::class.java,71381)
    }

    override fun onAnimationEnd(type: SupportedAnimType, view: IXYAnimationView?) {
        PatchProxy.proxyVoid2Para(type,view,this,SimpleAnimationListener::class.java,71383)
    }

    override fun onAnimationRepeat(type: SupportedAnimType, view: IXYAnimationView?) {
        PatchProxy.proxyVoid2Para(type,view,this,SimpleAnimationListener::class.java,71384)
    }

    /**
     * This method is not part of IAnimationListener. It can be called only through a reference
     * typed as SimpleAnimationListener or a subclass.
     */
    open fun onAnimationCancel(type: SupportedAnimType, view: IXYAnimationView?) {
        PatchProxy.proxyVoid2Para(type,view,this,SimpleAnimationListener::class.java,71380)
    }
}
