package com.lorvodex.net.probe

/**
 * 探测服务门面接口
 */
interface IProbeServiceFacade
