/*
 * Implements the lookup controller interface over a given RECapture.
 */
package com.lorvodex.capa.camerakit.render.lookup

import com.lorvodex.library.videoedit.RECapture

class LookupControllerImp(private val capture: RECapture) : LookupController {

}
