/*
 * Overrides message and cause, so message may return null while the base msg becomes "".
 */
package com.lorvodex.petal.core.common.exc

class PetalLaunchException(
        override val message: String?,
        override val cause: Throwable? = null,
        type:String = PetalErrType.unknownType
) : PetalException(message?: "" , type, cause)
