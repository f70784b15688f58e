/*
 * Callback receiving face information as a ZeusMessage.FaceInfo.
 */
package com.lorvodex.capa.camerakit.render

import com.zeus.zeusengine.ZeusMessage

interface RenderListener {

    fun onFaceInfo(faceInfo: ZeusMessage.FaceInfo)

}
