/*
 * Receives one UI item per call; the bridge picks which method from a UI_STATUS message's status.
 */
package com.lorvodex.capa.camerakit.render.bridge

import com.zeus.zeusengine.ZeusMessage

interface UIStateCapacity {
    fun enableItem(item: ZeusMessage.UIStatusMessage.UIItem)
    fun showItem(item: ZeusMessage.UIStatusMessage.UIItem)
    fun disableItem(item: ZeusMessage.UIStatusMessage.UIItem)
    fun hideItem(item: ZeusMessage.UIStatusMessage.UIItem)
}
