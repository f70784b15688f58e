/*
 * Declares DotsLongImageAPMErrorCode as an object with no members.
 */
package com.lorvodex.dots.apm

object DotsLongImageAPMErrorCode
