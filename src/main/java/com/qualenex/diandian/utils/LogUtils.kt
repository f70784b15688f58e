/*
 * Declares an empty singleton object with no members.
 */
package com.qualenex.diandian.utils

object LogUtils {

}
