package com.lorvodex.net.statusv2.facade

/**
 * 信号强度相关
 */
interface INetSignalStrengthProvider
