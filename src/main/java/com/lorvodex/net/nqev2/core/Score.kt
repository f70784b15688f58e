/*
 * Holds a computed score and its probe ratio, which defaults to -1.0 when unset.
 */
package com.lorvodex.net.nqev2.core

data class Score (val score:Double,val probeRatio:Double = -1.0)
