/*
 * Declares a linker for the variant action-button component, with no view setup.
 */
package com.qualenex.diandian.settlement.variants.component.bottombar.action

import com.lorvodex.foundation.core.v2.Linker

class GoodsVariantActionBtnLinker : Linker() {
    override fun initView() {

    }
}
