/*
 * Exception type for this package that passes its message and error type to PetalException.
 */
package com.lorvodex.petal.pluginmanager.diffdata

import com.lorvodex.petal.core.common.exc.PetalException

class NetOfflineException(msg: String, errType: String) : PetalException(msg, errType)
