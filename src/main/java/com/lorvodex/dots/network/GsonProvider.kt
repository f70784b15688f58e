/*
 * Singleton factory that returns the Gson from PatchProxy.proxy0Para when isSupported is set.
 * Otherwise it constructs a new default Gson on each call.
 */
package com.lorvodex.dots.network

import com.google.gson.Gson
import com.lorvodex.robust.PatchProxy

object GsonProvider : () -> Gson {
  override fun invoke(): Gson {
    val result = PatchProxy.proxy0Para(this, GsonProvider::class.java, 20494)
    if (result.isSupported) {
      return result.result as Gson
    }
    return Gson()
  }
}
