/*
 * Lists the JS engine kinds, and each one carries a short dotName string.
 */
package com.midenor.xycanvas.jslibrary.core

enum class EngineType(val dotName: String) {
  QUICK_JS("qjs"), V8("v8"), DEBUG("debug")
}
