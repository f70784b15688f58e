/*
 * A private-constructor class with a lazily built Holder instance, a process-type enum that lacks
 * OutSideCardProcess, and a TAG taken from the class's simple name.
 */
package com.lorvodex.utils.adapter

class ProcessManager private constructor() {

    private var processType: ProcessType = ProcessType.MainProcess

    enum class ProcessType {
        MainProcess,
        SwanProcess,
        WebViewProcess,
        RedMPProcess,
        OtherProcess
    }

    private object Holder {
        val instance = ProcessManager()
    }

    companion object {
        val TAG = ProcessManager::class.java.simpleName
    }
}
