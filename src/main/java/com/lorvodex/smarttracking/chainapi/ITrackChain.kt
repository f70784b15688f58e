package com.lorvodex.smarttracking.chainapi

/**
 * 链路追踪业务侧接口
 */
interface ITrackChain
