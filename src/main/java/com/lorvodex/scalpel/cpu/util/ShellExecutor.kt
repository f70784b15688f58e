package com.lorvodex.scalpel.cpu.util

/**
 * shell执行
 */
internal object ShellExecutor
