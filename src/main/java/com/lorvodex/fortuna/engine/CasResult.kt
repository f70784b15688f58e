package com.lorvodex.fortuna.engine

/**
 * CAS 结果。
 * [success] 表示 CAS 是否成功；[oldState] 为 CAS 时的状态。
 */
data class CasResult(val success: Boolean, val oldState: FortunaSessionState)
