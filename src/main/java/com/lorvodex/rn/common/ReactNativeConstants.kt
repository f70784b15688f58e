/*
 * Declares an empty singleton object that holds no constants or members.
 */
package com.lorvodex.rn.common

object ReactNativeConstants {
}
