/*
 * Exposes a single terminate call that returns a Boolean.
 */
package com.lorvodex.xywebview.entities

interface XYWebViewRenderProcess{
    fun terminate(): Boolean
}
