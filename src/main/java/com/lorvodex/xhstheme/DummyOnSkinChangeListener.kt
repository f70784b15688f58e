package com.lorvodex.xhstheme

import com.lorvodex.robust.PatchProxy

/**
 * Listener that ignores skin changes unless the proxy takes over the call.
 */
internal class DummyOnSkinChangeListener : SkinManager.OnSkinChangeListener {
    /**
     * Called when the skin is changed.
     * @param skinManager the provider of the skins
     * @param oldSkin old  skin
     * @param newSkin new skin
     */
    override fun onSkinChange(skinManager: SkinManager, oldSkin: Int, newSkin: Int) {
        if (PatchProxy.proxyVoid3Para(skinManager, oldSkin, newSkin, this, DummyOnSkinChangeListener::class.java, 39837)) {
            return
        }
    }
}
