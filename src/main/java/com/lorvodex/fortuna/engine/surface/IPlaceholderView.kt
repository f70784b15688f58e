/*
 * Declares a single hook, notifyDetachOnFailure, for placeholder views to implement.
 */
package com.lorvodex.fortuna.engine.surface

interface IPlaceholderView {
  fun notifyDetachOnFailure()
}
