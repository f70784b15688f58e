/*
 * Empty abstract type kept by @Keep; it declares no members.
 */
package com.lorvodex.component.impl

import androidx.annotation.Keep

@Keep
abstract class RouterFakeActivityAbs
