/*
 * Acts as a reference resolver that never resolves. Unless PatchProxy supplies a result, every
 * reference name throws an IllegalStateException that includes the name.
 */
package com.lorvodex.xycanvas.android

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

object DefaultReferenceResolver : (String) -> Any? {

    override fun invoke(p1: String): Any? {

        val result: PatchProxyResult = PatchProxy.proxy1Para(p1, this, DefaultReferenceResolver::class.java, 21888)
        if (result.isSupported) {
            return result.result
        }

        throw IllegalStateException("Reference value $p1 not found")
    }
}
