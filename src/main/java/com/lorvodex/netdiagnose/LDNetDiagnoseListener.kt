package com.lorvodex.netdiagnose

/**
 * Receives the diagnosis log, one step of text at a time.
 */
fun interface LDNetDiagnoseListener {
    fun onNetDiagnoseUpdated(currentStep: String?)
}
