/*
 * Bundles the business, module and method ids with the JS argument array for one call.
 */
package com.midenor.xycanvas.jslibrary.core

import com.midenor.android.dsl.jsengine.XyJSArray

class BaseMethodPara(
  val bizId: String,
  val moduleId: String,
  val methodId: String,
  val args: XyJSArray
)
