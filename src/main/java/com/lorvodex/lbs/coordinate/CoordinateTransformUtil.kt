/*
 * Declares a singleton object with no members.
 */
package com.lorvodex.lbs.coordinate

object CoordinateTransformUtil
