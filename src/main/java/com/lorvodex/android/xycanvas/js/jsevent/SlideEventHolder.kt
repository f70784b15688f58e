/*
 * Pairs a supported slide event name with a direction code.
 */
package com.lorvodex.android.xycanvas.js.jsevent

internal class SlideEventHolder(val slideEventName: String, val direction: Int)
