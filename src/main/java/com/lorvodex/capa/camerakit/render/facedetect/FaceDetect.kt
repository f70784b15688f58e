/*
 * Marks the message consumer that handles engine face-detection notifications.
 */
package com.lorvodex.capa.camerakit.render.facedetect

import com.lorvodex.capa.camerakit.render.MessageConsume

interface FaceDetect : MessageConsume
