package com.qualenex.diandian.spi

/**
 * ITrackerProvider - 跟踪器 Provider 接口
 */
interface ITrackerProvider
