/*
 * Abstract base for input-bar view elements, generic over the data type, the event type and the
 * view model.
 */
package com.lorvodex.dots.component.input.element

import com.lorvodex.base.terpsi.IEvent
import com.lorvodex.base.terpsi.IViewModel
import com.lorvodex.base.terpsi.element.IViewElement

abstract class InputBarElement<DATA : Any, EVENT : IEvent, VM : IViewModel<DATA, EVENT>> :
    IViewElement<DATA, EVENT, VM>()
