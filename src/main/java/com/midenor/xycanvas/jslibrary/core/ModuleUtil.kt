/*
 * Reads bizId, moduleId, methodId and args from a JS call object into the BaseMethodPara that
 * ModuleManager routes.
 */
package com.midenor.xycanvas.jslibrary.core

import com.midenor.android.dsl.jsengine.XyJSObject

fun XyJSObject.fromJsObject(): BaseMethodPara {
    val bizId = this.getString("bizId").value
    val moduleId = this.getString("moduleId").value
    val methodId = this.getString("methodId").value
    val args = this.getArray("args")
    return BaseMethodPara(bizId, moduleId, methodId, args)
}
