package com.lorvodex.xyspark.core

import com.lorvodex.android.xycanvas.kitt.js.DslJSTemplateCard
import com.lorvodex.android.xycanvas.kitt.js.module.IDslModule

interface XYSparkJSModule : IDslModule {

    /**
     * 销毁一张JS卡片对应的实例。
     */
    fun destroyCard(jsCard: DslJSTemplateCard) {
        // Calls destroyInstance on this module, so an override of it in the implementing class
        // is run.
        destroyInstance(jsCard)
    }
}
