package com.qualenex.diandian.bean

// 卡片状态基类
interface IDianDianCardBean: IDianDianCheck {

    // 跳转deeplink
    var deeplink: String?
}
