/*
 * Declares an empty singleton object with no members.
 */
package com.lorvodex.fortuna.analytics

object FortunaAnalyticsParamValue
