/*
 * Mutable settings holder for building a list item: presenter, controller, view types, controllers
 * and a Koin ScopeDSL block, each with an empty default.
 */
package com.lorvodex.foundation.core.v2.recyclerview

import android.view.View
import com.lorvodex.foundation.core.v2.Controller
import org.koin.dsl.ScopeDSL

class RvItemViewLinkerBuilder<T>(createView: () -> View) {

  var presenter: RvItemPresenter<T>? = null

  var controller: Controller? = null

  /**
   * createView runs only on the first read of view, and later reads return that same View.
   */
  private val viewLazy = lazy(createView)

  val view: View by viewLazy

  var viewType: Enum<*>? = null

  var viewTypes: MutableSet<Enum<*>> = mutableSetOf()

  var controllers: List<Controller> = mutableListOf()

  var dependency: ScopeDSL.() -> Unit = {}
}
