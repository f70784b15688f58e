/*
 * Empty singleton object with no members or behavior.
 */
package com.lorvodex.smarttracking.autotrack.core

object CustomAutoTracker {

}
