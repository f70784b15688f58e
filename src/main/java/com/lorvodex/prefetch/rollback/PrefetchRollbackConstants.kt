package com.lorvodex.prefetch.rollback

/**
 * 预置资源回滚常量定义
 * */
internal object PrefetchRollbackConstants
