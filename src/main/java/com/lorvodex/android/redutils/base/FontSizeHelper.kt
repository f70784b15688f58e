/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.android.redutils.base

object FontSizeHelper
