/*
 * Lazy initializer that returns a new, empty map from segment index to running polyline.
 */
package com.lorvodex.redmap.basepoimap.polyline

import com.lorvodex.xymap.core.model.XYPolyline

internal object XYMapPolylineManagerRunningPolyLines2 : () -> HashMap<Int, XYPolyline> {
                    override fun invoke(): HashMap<Int, XYPolyline> = hashMapOf()
                }
