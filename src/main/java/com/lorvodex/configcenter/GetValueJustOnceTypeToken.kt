/*
 * Named Gson TypeToken for Any, giving Gson Object as type.
 */
package com.lorvodex.configcenter

import com.google.gson.reflect.TypeToken

class GetValueJustOnceTypeToken: TypeToken<Any>()
