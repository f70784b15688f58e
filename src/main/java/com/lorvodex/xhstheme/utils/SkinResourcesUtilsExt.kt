/*
 * An empty singleton object with no members, state or behaviour of its own.
 */
package com.lorvodex.xhstheme.utils

object SkinResourcesUtilsExt
