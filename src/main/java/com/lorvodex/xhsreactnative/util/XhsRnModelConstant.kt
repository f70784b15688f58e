/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.xhsreactnative.util

object XhsRnModelConstant
