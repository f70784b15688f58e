package com.lorvodex.abtest

/**
 * Pass true if XhsKV is already initialised, so init skips it.
 */
class ABOptions(private val isXhsKVInited: Boolean = false) {

    var flag: Boolean = false

    //每次实验数据存储完成后调用
    var callback: (() -> Unit)? = null

    fun xhsKvInitedFlag() = isXhsKVInited

    /**
     * Turns the MMKV-backed store on; it is used only once XhsKV is initialized.
     */
    fun setEnabled(enabled: Boolean) {
        flag = enabled
    }

    fun useMMKV(): Boolean = flag && isXhsKVInited

    /**
     * Experiments kept in SharedPreferences by earlier versions are copied into the MMKV store.
     */
    fun enableSpMigration(): Boolean = useMMKV()

}
