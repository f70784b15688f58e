/*
 * Per-bundle stream step that hands each bundle to ReactFileManager.processBuildInBundle.
 */
package com.lorvodex.xhsreactnative.resource

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhsreactnative.entities.ReactBundle

// 解压 Bundles，返回解压成功后的 Bundle
object UnzipBundleMapper : (ReactBundle) -> ReactBundle? {
    override fun invoke(reactBundle: ReactBundle): ReactBundle? {
        val result = PatchProxy.proxy1Para(reactBundle, this, UnzipBundleMapper::class.java, 68005)
        if (result.isSupported) {
            return result.result as ReactBundle?
        }
        // Returns the processed bundle. A null result is passed on to the next step.
        return ReactFileManager.processBuildInBundle(reactBundle)
    }
}
