/*
 * Declares a Linker subclass whose initView override does no work.
 */
package com.qualenex.diandian.settlement.variants.item.label

import com.lorvodex.foundation.core.v2.Linker

class GoodsVariantsLabelLinker: Linker() {
  override fun initView() {

  }
}
