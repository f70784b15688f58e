/*
 * Orders the loading stages of an RN page by ascending integer value.
 */
package com.lorvodex.rn.tracker

enum class RNStage(val value: Int) {
    Uninitialized(0),  // 初始化的起点
    RouterLoaded(1),
    ContainerLoaded(2),
    EngineLoaded(3),
    FrameLoaded(4),
    ViewLoaded(5),
    FMPLoaded(6),
}
