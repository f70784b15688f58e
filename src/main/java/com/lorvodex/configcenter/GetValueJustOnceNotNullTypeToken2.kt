/*
 * Another named Gson TypeToken for Any, resolving to Object.
 */
package com.lorvodex.configcenter

import com.google.gson.reflect.TypeToken

class GetValueJustOnceNotNullTypeToken2: TypeToken<Any>()
