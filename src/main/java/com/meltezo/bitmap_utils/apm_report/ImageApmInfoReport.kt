/*
 * Declares an empty singleton object with no members or state.
 */
package com.meltezo.bitmap_utils.apm_report

object ImageApmInfoReport
