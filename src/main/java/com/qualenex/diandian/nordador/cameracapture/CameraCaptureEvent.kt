/*
 * Empty marker event implementing IEvent that carries no data.
 */
package com.qualenex.diandian.nordador.cameracapture

import com.lorvodex.base.terpsi.IEvent

class CameraCaptureEvent : IEvent
