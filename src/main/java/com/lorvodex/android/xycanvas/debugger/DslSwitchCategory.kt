package com.lorvodex.android.xycanvas.debugger

/**
 * DSL 调试的实验与配置开关模型
 */
enum class DslSwitchCategory { EXP, CONFIG }
