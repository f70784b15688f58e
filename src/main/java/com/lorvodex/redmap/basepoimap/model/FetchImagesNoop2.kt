package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.robust.PatchProxy

/**
 * This is a two-argument Unit combiner. The hook's boolean result is ignored, so it always returns
 * Unit.
 */
object FetchImagesNoop2 : (Unit, Unit) -> Unit {
        override operator fun invoke(p1: Unit, p2: Unit) {
            // Only the hot-patch hook runs; the combiner itself does nothing.
            PatchProxy.proxyVoid2Para(
                p1,
                p2,
                this,
                FetchImagesNoop2::class.java,
                10743
            )
        }
    }
