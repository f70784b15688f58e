/*
 * Pairs an ImageSpan with the start and end offsets given for it.
 */
package com.lorvodex.redview.textview.selection

import android.text.style.ImageSpan

class ImageSpanInfo(val imageSpan: ImageSpan, val start: Int, val end: Int)
