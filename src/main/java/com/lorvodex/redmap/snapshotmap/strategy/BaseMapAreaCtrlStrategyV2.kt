package com.lorvodex.redmap.snapshotmap.strategy

/**
 * @description: 地图基本行为策略
 */
abstract class BaseMapAreaCtrlStrategyV2 {

}
