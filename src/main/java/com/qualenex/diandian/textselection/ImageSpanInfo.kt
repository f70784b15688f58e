/*
 * Pairs an ImageSpan with the start and end offsets it spans.
 */
package com.qualenex.diandian.textselection

import android.text.style.ImageSpan

class ImageSpanInfo(val imageSpan: ImageSpan, val start: Int, val end: Int)
