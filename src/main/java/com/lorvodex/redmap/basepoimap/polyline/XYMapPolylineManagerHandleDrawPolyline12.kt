/*
 * Handles a failed texture fetch: it logs the throwable, then still calls refreshPolyline. A
 * failed fetch is drawn like a finished one, and it takes the texture path only if lineTexture is
 * already set.
 */
package com.lorvodex.redmap.basepoimap.polyline

import com.lorvodex.redmap.basepoimap.polyline.model.PolylineDataInfo
import com.lorvodex.redmap.basepoimap.utils.MapLog

internal class XYMapPolylineManagerHandleDrawPolyline12 : (Throwable) -> Unit {
                    lateinit var manager: XYMapPolylineManager
                    lateinit var info: PolylineDataInfo
                    override fun invoke(it: Throwable) {
                        MapLog.logError(
                            XYMapPolylineManager.TAG,
                            "handleDrawPolyline() fetchLineTexture error $it"
                        )
                        manager.refreshPolyline(info)

                    }

                }
