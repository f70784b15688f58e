/*
 * Declares an empty singleton object with no constants or members.
 */
package com.lorvodex.dots

object RebekaDotsConst
