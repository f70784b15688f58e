/*
 * Declares host lookups of string, double and long values by key, and each call carries a fallback
 * default.
 */
package com.midenor.xycanvas.jslibrary.capability

abstract class ExpCapability : NativeCapability {
  abstract fun getString(key: String, def: String): String
  abstract fun getDouble(key: String, def: Double): Double
  abstract fun getLong(key: String, def: Long): Long
}
