/*
 * Declares an empty singleton object with no members or state.
 */
package com.lorvodex.xhs.xylog

object XyLogHelper {
}
