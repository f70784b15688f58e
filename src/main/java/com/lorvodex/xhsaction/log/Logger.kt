package com.lorvodex.xhsaction.log

/**
 * 日志接口
 */
interface Logger
