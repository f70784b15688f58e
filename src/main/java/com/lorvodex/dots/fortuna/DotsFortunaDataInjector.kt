/*
 * Extension point that writes a JsonObject into a DotsFortunaElement, with an optional index.
 */
package com.lorvodex.dots.fortuna

import com.google.gson.JsonObject
import com.lorvodex.dots.element.output.DotsFortunaElement

abstract class DotsFortunaDataInjector {

    abstract fun injectData(element: DotsFortunaElement, data: JsonObject, index: Int?)
}
