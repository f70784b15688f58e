package com.lorvodex.fortuna.engine.guard

/**
 * 默认空实现：全放行、不脱敏。
 */
object NoOpRuntimeGuard : IFortunaRuntimeGuard
