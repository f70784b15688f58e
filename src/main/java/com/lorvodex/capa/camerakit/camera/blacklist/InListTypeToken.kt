/*
 * Gson TypeToken subclass that carries the generic type List<String> for deserialization.
 */
package com.lorvodex.capa.camerakit.camera.blacklist

import com.google.gson.reflect.TypeToken

class InListTypeToken : TypeToken<List<String>>()
