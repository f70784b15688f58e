/*
 * Binds a DotsCanvasElement through DotsSimpleElementBinder, creating a fresh
 * DotsCanvasElementPage for each createPage call without using the parent or inflater.
 */
package com.lorvodex.dots.element.binder.canvas

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorvodex.dots.element.binder.base.DotsSimpleElementBinder
import com.lorvodex.dots.element.output.DotsCanvasElement

internal class DotsCanvasElementBinder : DotsSimpleElementBinder<DotsCanvasElement, DotsCanvasElementPage>() {

  override fun createPage(parent: ViewGroup, inflater: LayoutInflater): DotsCanvasElementPage {
    return DotsCanvasElementPage()
  }

}
