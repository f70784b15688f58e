/*
 * Abstract handle to a drawn circle whose only operation is removal.
 */
package com.lorvodex.xymap.core.model

abstract class XYCircle {
  abstract fun remove()
}
