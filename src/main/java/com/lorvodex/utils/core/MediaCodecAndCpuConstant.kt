/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.lorvodex.utils.core

object MediaCodecAndCpuConstant
