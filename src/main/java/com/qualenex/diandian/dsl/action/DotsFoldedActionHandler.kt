package com.qualenex.diandian.dsl.action

import com.lorvodex.android.xycanvas.kitt.component.foldexpandlayout.DslClickToFoldActionHandler

/**
 * Dots 场景的折叠动作。
 *
 * 复用 xycanvas 内置的 DslClickToFoldActionHandler。
 */
class DotsFoldedActionHandler : DslClickToFoldActionHandler()
