package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.robust.PatchProxy

/**
 * This is a three-argument Unit combiner. It returns Unit whether or not the hook handles the
 * call.
 */
object FetchImagesNoop3 : (Unit, Unit, Unit) -> Unit {
    override operator fun invoke(p1: Unit, p2: Unit, p3: Unit) {
        // Only the hot-patch hook runs; the combiner itself does nothing.
        PatchProxy.proxyVoid3Para(
            p1,
            p2,
            p3,
            this,
            FetchImagesNoop3::class.java,
            10735
        )
    }
}
