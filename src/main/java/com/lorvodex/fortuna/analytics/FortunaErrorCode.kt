/*
 * Declares FortunaErrorCode as an empty object with no members.
 */
package com.lorvodex.fortuna.analytics

object FortunaErrorCode
