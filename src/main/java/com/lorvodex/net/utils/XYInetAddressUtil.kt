/*
 * Declares an object with no members.
 */
package com.lorvodex.net.utils

object XYInetAddressUtil {
}
