/*
 * Gives the element one POI collect handler. The handler reads its data from the current item
 * model, and in a callback given the collect state it re-renders the current data and shows the
 * matching toast.
 */
package com.lorvodex.dots.terpsi

import com.lorvodex.rebeka.dots.R
import com.lorvodex.spark.action.POICollectActionHandler
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xyspark.core.XYSparkActionHandler

internal open class XYSparkElementDefaultPOICollectHandler(
  private val element: XYSparkElement
) : IXYSparkHandler() {

  override fun getXYSparkActionHandler(): List<XYSparkActionHandler> = listOf(
      POICollectActionHandler(
        {
          XYSparkElement.currentDataOf(element)?.getItemModel()?.data
        },
        { isCollect ->
          XYSparkElement.currentDataOf(element)?.let {
            renderData(it, true)
          }
          // The toast shows even when there is no current data, because only the re-render sits
          // inside let.
          if(isCollect) {
            XHSToast.show(R.string.dots_poi_collect_success)
          } else {
            XHSToast.show(R.string.dots_poi_uncollect)
          }
        }
      )
    )
}
