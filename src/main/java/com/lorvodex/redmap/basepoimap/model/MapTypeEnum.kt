/*
 * Three constants pick a map type, and none of them carries data.
 */
package com.lorvodex.redmap.basepoimap.model

enum class MapTypeEnum {
    RCT_POI_MAP,            // poi地图
    RCT_CNY_MAP,            // 春节地图
    RCT_LOGISTICS_MAP       // 物流地图
}
