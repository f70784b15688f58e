/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.lorvodex.smarttracking.dropzero

object DropPointController
