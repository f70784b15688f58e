/*
 * Subclassing TypeToken gives Gson a Type describing Config for deserialization.
 */
package com.lorvodex.lbs.dispatcher

import com.google.gson.reflect.TypeToken

internal class ConfigTypeToken: TypeToken<Config>()
