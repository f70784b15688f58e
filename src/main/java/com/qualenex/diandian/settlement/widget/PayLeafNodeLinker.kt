/*
 * A Linker whose initView override is empty, so it adds no view setup of its own.
 */
package com.qualenex.diandian.settlement.widget

import com.lorvodex.foundation.core.v2.Linker

internal class PayLeafNodeLinker : Linker() {
    override fun initView() {
    }
}
