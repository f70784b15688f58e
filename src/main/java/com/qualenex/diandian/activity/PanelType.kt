/*
 * Lists the entry kinds of the image preview share panel; ShareData pairs one with a position.
 */
package com.qualenex.diandian.activity

/**
 * 图片预览分享面板的条目类型。
 */
enum class PanelType {
    SavePhoto,
    XhsFriend,
    Wechat,
    Timeline,
    Qq,
    QZone,
    SD,
    SendToGodCamera,
    WatermarkShare1,
    WatermarkShare2,
    WatermarkShare3,
    WatermarkShare4,
    WatermarkShareCommon,
    LongImageShare
}
