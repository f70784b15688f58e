/*
 * Handles a successful texture fetch: it ignores its Unit value and redraws info through the
 * manager. Both fields must be set before it is invoked.
 */
package com.lorvodex.redmap.basepoimap.polyline

import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo

internal class XYMapPolylineManagerHandleDrawPolyline11 : (Unit) -> Unit {
                    lateinit var manager: XYMapPolylineManager
                    lateinit var info: PolylineDataInfo
                    override fun invoke(p1: Unit) {
                        manager.refreshPolyline(info)
                    }

                }
