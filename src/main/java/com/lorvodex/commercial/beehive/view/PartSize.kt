/*
 * Width and height that a tag part reports from measure.
 */
package com.lorvodex.commercial.beehive.view

data class PartSize(val width: Float, val height: Float)
