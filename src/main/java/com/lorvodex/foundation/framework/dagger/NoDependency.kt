/*
 * Member-less Serializable singleton object, so its single instance can be serialized.
 */
package com.lorvodex.foundation.framework.dagger

import java.io.Serializable

object NoDependency : Serializable
