/*
 * Declares a singleton object that has no members.
 */
package com.lorvodex.rn.common

object XhsRnCommonUtils {

}
