/*
 * Returns a new empty HashMap on each invoke, and serves as the lazy initializer for the circle
 * record.
 */
package com.lorvodex.redmap.basepoimap.circle

import com.lorvodex.xymap.core.model.XYCircle

internal object MapInitDelegate : () -> HashMap<String, XYCircle> {
    override fun invoke(): HashMap<String, XYCircle> = HashMap()
}
