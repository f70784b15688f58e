package com.qualenex.diandian.spi

/**
 * DotsTrackerProviderImpl - 小点跟踪器 Provider 实现
 */
class DotsTrackerProviderImpl : ITrackerProvider
