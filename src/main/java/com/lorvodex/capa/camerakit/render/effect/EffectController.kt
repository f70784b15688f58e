/*
 * Marks the message consumer that handles effect resource loading notifications.
 */
package com.lorvodex.capa.camerakit.render.effect

import com.lorvodex.capa.camerakit.render.MessageConsume

interface EffectController : MessageConsume
