/*
 * Receives a resource path and hands it to the render controller's resource controller at most
 * once. The path is applied only if it is non-empty, exists on disk and no path was set before.
 * After a successful apply, the controller's beautyPathSet flag turns every later path into a
 * logged failure.
 */
package com.lorvodex.capa.camerakit.render

import android.text.TextUtils
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import io.reactivex.functions.Consumer
import java.io.File

class BeautyPathHandler(private val controller: RenderControllerImp) : Consumer<String> {

    override fun accept(t: String) {
        if (PatchProxy.proxyVoid1Para(t, this, BeautyPathHandler::class.java, 4503)) {
            return
        }
        if (!TextUtils.isEmpty(t) && File(t).exists() && !controller.beautyPathSet) {
            XHSLog.infoAppLog(controller.tag, "set beauty resource = $t exist = ${File(t).exists()}")
            controller.resourceController.setUpZeusResourcePath(t)
            controller.beautyPathSet = true
        } else {
            XHSLog.infoAppLog(
                controller.tag,
                "set beauty resource fail = $t exist = ${File(t).exists()} has set Beauty Path ${controller.beautyPathSet}"
            )
        }
    }
}
