/*
 * Declares an empty singleton object that has no members or state.
 */
package com.qualenex.diandian.constant

object TagConstants
