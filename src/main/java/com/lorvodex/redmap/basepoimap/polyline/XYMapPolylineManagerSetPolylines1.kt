/*
 * Logs the line ids that addPolyline passed through handleDrawPolyline, as a warning under the
 * manager's tag. It has the same body as XYMapPolylineManagerAddPolylines1.
 */
package com.lorvodex.redmap.basepoimap.polyline

import com.lorvodex.redmap.basepoimap.utils.MapLog

internal object XYMapPolylineManagerSetPolylines1 : (List<String>) -> Unit {
                    override fun invoke(lineIdList: List<String>) {
                        MapLog.logWarn(
                            XYMapPolylineManager.TAG,
                            "handleDrawPolyline success:$lineIdList"
                        )
                    }
                }
