/*
 * Registers the album bridge with React Native. createNativeModules supplies one XhsAlbumModule
 * built on the given context, and createViewManagers supplies an empty list, so no native views
 * are added.
 */
package com.qualenex.diandian.album

import android.view.View

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class XhsAlbumPackage : ReactPackage {
    override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> {
        val result: PatchProxyResult = PatchProxy.proxy1Para(context, this, XhsAlbumPackage::class.java, 94248)
        // When PatchProxy reports the call as supported, its result is cast and returned in place
        // of the default list.
        if (result.isSupported) {
            return result.result as MutableList<NativeModule>
        }
        return mutableListOf(XhsAlbumModule(context))
    }

    override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<View?, ReactShadowNode<*>?>> {
        val result: PatchProxyResult = PatchProxy.proxy1Para(context, this, XhsAlbumPackage::class.java, 94249)
        if (result.isSupported) {
            return result.result as List<ViewManager<View?, ReactShadowNode<*>?>>
        }
        return mutableListOf()
    }
}
