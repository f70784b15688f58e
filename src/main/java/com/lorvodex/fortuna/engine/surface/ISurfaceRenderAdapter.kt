/*
 * Contract for a renderer bound to one surface type that creates, updates, fetches and deletes
 * views keyed by surface id.
 */
package com.lorvodex.fortuna.engine.surface

import android.view.View
import com.lorvodex.fortuna.smart.model.CreateSurfaceData
import com.lorvodex.fortuna.smart.model.UpdateDataModelData

interface ISurfaceRenderAdapter {
  val surfaceType: String
  /**
   * Returns a view directly and may also report one through the optional callback, together with a
   * stage, an error and a flag.
   */
  fun createSurface(
    surfaceId: String,
    surfaceData: CreateSurfaceData,
    callback: ((View?, FortunaEventStage, Exception?, Boolean) -> Unit)?
  ): View?

  fun updateDataModel(surfaceId: String, dataModel: UpdateDataModelData)
  fun deleteSurface(surfaceId: String)
  fun getView(surfaceId: String): View?
  fun release() {}
}
