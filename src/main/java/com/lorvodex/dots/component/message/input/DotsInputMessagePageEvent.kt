/*
 * Carries no data; the input page's view model returns a fresh instance whenever an event is
 * requested.
 */
package com.lorvodex.dots.component.message.input

import com.lorvodex.base.terpsi.IEvent

class DotsInputMessagePageEvent: IEvent {
}
