package com.lorvodex.capa.camerakit.render.beauty

import com.lorvodex.capa.camerakit.render.MessageEmitter
import com.lorvodex.library.videoedit.RECapture

/**
 * Beauty control class
 */
internal class BeautyControllerImp(val reCapture : RECapture, private val messageEmitter: MessageEmitter) : BeautyController {

}
