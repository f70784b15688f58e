/*
 * Orders log severities from Verbose to ERROR and maps each to an Android Log priority or a 0–4
 * rank.
 */
package com.lorvodex.xhs.log

enum class LogLevel {
    Verbose,    //冗余
    DEBUG,  //debug
    INFO,    //信息
    Warn,   //警告
    ERROR  //错误
    ;

    fun toAndroidLogLevel(): Int {
        return when (this) {
            Verbose -> android.util.Log.VERBOSE
            DEBUG -> android.util.Log.DEBUG
            INFO -> android.util.Log.INFO
            Warn -> android.util.Log.WARN
            ERROR -> android.util.Log.ERROR
        }
    }

    /**
     * Ranks follow declaration order, so DEBUG gives 1 and ERROR gives 4.
     */
    fun toLogLevel(): Int {
        return when (this) {
            Verbose -> 0
            DEBUG -> 1
            INFO -> 2
            Warn -> 3
            ERROR -> 4
        }
    }


}
