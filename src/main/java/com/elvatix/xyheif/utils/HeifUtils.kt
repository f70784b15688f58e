/*
 * Declares an empty singleton object with no members.
 */
package com.elvatix.xyheif.utils

object HeifUtils
