/*
 * Subclasses write values from a render model into the JS parameter object.
 */
package com.lorvodex.dots.terpsi

import com.google.gson.JsonObject
import com.lorvodex.dots.spark.IRebekaSparkModel

abstract class XYSparkDataInjector {

    abstract fun injectData(renderData: IRebekaSparkModel, jsParams: JsonObject)

}
