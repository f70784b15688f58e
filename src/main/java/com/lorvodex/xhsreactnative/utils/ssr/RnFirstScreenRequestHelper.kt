/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.xhsreactnative.utils.ssr

object RnFirstScreenRequestHelper
