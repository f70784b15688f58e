package com.qualenex.diandian.settlement.variants.component.errorpage

import com.lorvodex.foundation.core.v2.Linker

class GoodsDetailErrorPageLinker : Linker() {

    /**
     * initView is overridden with an empty body: this linker sets up no view of its own.
     */
    override fun initView() {
    }
}
