/*
 * Named Gson TypeToken for Any; Gson sees type Object.
 */
package com.lorvodex.configcenter

import com.google.gson.reflect.TypeToken

class GetValueNotNullTypeToken: TypeToken<Any>()
