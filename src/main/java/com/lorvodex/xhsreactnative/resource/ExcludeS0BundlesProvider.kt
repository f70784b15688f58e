/*
 * Gives the experiment value "andr_rn_none_s0_bundles_expr_new" as a string.
 */
package com.lorvodex.xhsreactnative.resource

import com.google.gson.reflect.TypeToken
import com.lorvodex.abtest.xyExperiment
import com.lorvodex.robust.PatchProxy

object ExcludeS0BundlesProvider : () -> String {
  override fun invoke(): String {
    val result = PatchProxy.proxy0Para(this, ExcludeS0BundlesProvider::class.java, 68020)
    if (result.isSupported) {
      return result.result as String
    }
    // The value is read through getValueJustOnce, with an empty string as the default.
    return xyExperiment.getValueJustOnce<String>("andr_rn_none_s0_bundles_expr_new", object : TypeToken<String>() {}.type, "")
  }
}
