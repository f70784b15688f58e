/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.dots.markdown.table

object DotsTableParseHelper {
}
