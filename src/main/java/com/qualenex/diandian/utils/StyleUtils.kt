/*
 * Declares an empty singleton object that has no members.
 */
package com.qualenex.diandian.utils

object StyleUtils {
}
