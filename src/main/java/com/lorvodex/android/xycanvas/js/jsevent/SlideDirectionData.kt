/*
 * Links a direction code to its event name and its callback argument.
 */
package com.lorvodex.android.xycanvas.js.jsevent

internal class SlideDirectionData(val direction: Int, val eventName: String, val callbackParaName: String)
