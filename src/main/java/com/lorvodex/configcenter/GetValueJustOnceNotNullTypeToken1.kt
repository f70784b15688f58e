/*
 * Named Gson TypeToken for Any; its captured type is Object.
 */
package com.lorvodex.configcenter

import com.google.gson.reflect.TypeToken

class GetValueJustOnceNotNullTypeToken1: TypeToken<Any>()
