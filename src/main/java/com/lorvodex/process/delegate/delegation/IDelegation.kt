package com.lorvodex.process.delegate.delegation

/**
 * 跨进程 Delegation。。。
 *
 */
interface IDelegation
