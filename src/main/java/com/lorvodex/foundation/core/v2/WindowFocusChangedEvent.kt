/*
 * Event carrying whether the window gained or lost focus.
 */
package com.lorvodex.foundation.core.v2

data class WindowFocusChangedEvent(val hasFocus: Boolean)
