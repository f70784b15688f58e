/*
 * Supplies three typefaces loaded from the app's assets, each held in a synchronized lazy so the
 * font file is read once and the Typeface is then shared. Each getter first checks PatchProxy and
 * otherwise reads the lazy value. That lazy's initializer checks PatchProxy again before it loads
 * the asset, so a font is only loaded on the first read that PatchProxy does not handle.
 */
package com.lorvodex.android.redutils

import android.graphics.Typeface
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.XYUtilsCenter

object TextFontUtil {

  /**
   * If createFromAsset throws, the lazy caches nothing and the next read tries the load again.
   */
  @JvmField
  val redNumberBoldFont = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    val result = PatchProxy.proxy0Para(this,
            TextFontUtil::class.java, 3)
    if (result.isSupported) {
      result.result as Typeface
    } else Typeface.createFromAsset(XYUtilsCenter.getApp().assets, "fonts/REDNumber-Bold.otf")
  }

  @JvmField
  val redNumberMediumFont = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    val result = PatchProxy.proxy0Para(this,
            TextFontUtil::class.java, 28)
    if (result.isSupported) {
      result.result as Typeface
    } else Typeface.createFromAsset(XYUtilsCenter.getApp().assets, "fonts/REDNumber-Medium.ttf")
  }

  @JvmField
  val redNumberRegularFont = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    val result = PatchProxy.proxy0Para(this,
            TextFontUtil::class.java, 43)
    if (result.isSupported) {
      result.result as Typeface
    } else Typeface.createFromAsset(XYUtilsCenter.getApp().assets, "fonts/REDNumber-Regular.ttf")
  }

  /**
   * Returns the PatchProxy typeface when supported. Otherwise it reads redNumberMediumFont, which
   * loads the asset on the first such call.
   */
  fun getRedNumberMediumFont(): Typeface {
    val result = PatchProxy.proxy0Para(this,
            TextFontUtil::class.java, 55)
    if (result.isSupported) {
      return result.result as Typeface
    }
    return redNumberMediumFont.value
  }

  fun getRedNumberBoldFont(): Typeface {
    val result = PatchProxy.proxy0Para(this,
            TextFontUtil::class.java, 56)
    if (result.isSupported) {
      return result.result as Typeface
    }
    return redNumberBoldFont.value
  }

  fun getRedNumberRegularFont(): Typeface {
    val result = PatchProxy.proxy0Para(this,
            TextFontUtil::class.java, 57)
    if (result.isSupported) {
      return result.result as Typeface
    }
    return redNumberRegularFont.value
  }
}
