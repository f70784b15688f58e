package com.qualenex.diandian.activity

/**
 * 图片预览分享面板点击的条目数据。panelType may be changed in place before the share is sent.
 */
data class ShareData(
    var panelType: PanelType,
    val position: Int
)
