/*
 * Integer codes for ASR entry scenes, with -1 standing for unknown.
 */
package com.lorvodex.dots.apm

enum class DotsASRScene(val value: Int) {
    UNKNOWN(-1),              // 未知
    SCENE_RECOMMEND_PAGE(0),
    SCENE_AGENT_PAGE(1),
    SCENE_IMAGE_SEARCH(2)     // 拍照搜索
}
