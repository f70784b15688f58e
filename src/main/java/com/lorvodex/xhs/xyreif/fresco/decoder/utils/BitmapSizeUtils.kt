/*
 * Declares an empty singleton object that has no members and no behavior.
 */
package com.lorvodex.xhs.xyreif.fresco.decoder.utils

object BitmapSizeUtils
