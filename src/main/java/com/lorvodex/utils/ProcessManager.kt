/*
 * A singleton that records which kind of app process it runs in and answers whether that is the
 * main process.
 */
package com.lorvodex.utils

class ProcessManager private constructor() {

    private var processType: ProcessType = ProcessType.MainProcess

    enum class ProcessType {
        MainProcess,
        SwanProcess,
        WebViewProcess,
        RedMPProcess,
        OutSideCardProcess,
        OtherProcess
    }

    val isMainProcess: Boolean
        get() {
            return processType == ProcessType.MainProcess;
        }

    /**
     * Holder is loaded only when getInstance first reads it, so the JVM builds the single instance
     * lazily and only once.
     */
    private object Holder {
        val instance = ProcessManager()
    }

    companion object {
        val TAG = ProcessManager::class.java.simpleName;

        @JvmStatic
        fun getInstance(): ProcessManager {
            return Holder.instance;
        }
    }
}
