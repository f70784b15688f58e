package com.qualenex.diandian.settlement.variants.component.errorpage

import com.lorvodex.foundation.core.v2.Linker

class GoodsDetailErrorPageLinker : Linker() {

    /**
     * B is overridden with an empty body, so the base Linker's B never runs.
     */
    override fun B() {
    }
}
