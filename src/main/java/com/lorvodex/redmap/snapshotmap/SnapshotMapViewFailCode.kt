/*
 * String result codes for snapshot map outcomes: success, null bitmap, and map init failure.
 */
package com.lorvodex.redmap.snapshotmap

enum class SnapshotMapViewFailCode(val code: String) {
    /** 成功 */
    SUCCESS("0"),

    /** bitmap为空 */
    NULL_BITMAP("2"),

    /** 地图初始化失败 */
    MAP_INIT_FAILED("3")
}
