/*
 * Linker for the variant title bar, whose view setup does nothing.
 */
package com.qualenex.diandian.settlement.variants.component.titlebar.variant2

import com.lorvodex.foundation.core.v2.Linker

internal class VariantHeader2Linker : Linker() {
    override fun initView() {

    }
}
