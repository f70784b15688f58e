/*
 * Groups the string codes used as errType on PetalException. unknownType is the default errType
 * for both PetalException and PetalLaunchException.
 */
package com.lorvodex.petal.core.common.exc

object PetalErrType {

    val unknownType = "unknown"
    val unsupportedType = "unsupport"
    val diffRequestType = "diff_request"
    val launchType = "launch"
    val downloadType = "download"
    val downloadDemotionType = "download_demotion"
    val networkErrType = "network"
    val verifyType = "verify"
    val installType = "install"
    val loadType = "load"
    val otherType = "other"
}
