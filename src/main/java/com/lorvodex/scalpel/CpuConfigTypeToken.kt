/*
 * Gson TypeToken subclass that captures CpuConfig so its type survives erasure.
 */
package com.lorvodex.scalpel

import com.google.gson.reflect.TypeToken
import com.lorvodex.scalpel.cpu.CpuConfig

class CpuConfigTypeToken : TypeToken<CpuConfig>()
