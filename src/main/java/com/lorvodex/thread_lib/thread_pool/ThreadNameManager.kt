/*
 * Maps the pool type names from ThreadPoolConfigManager to short names, using the constants here;
 * a few getters expose some of those constants. toShortName checks the given name against each
 * type in turn and returns the short name of the first match; an unknown name comes back
 * unchanged. No branch in toShortName yields MAIN_NAME.
 */
package com.lorvodex.thread_lib.thread_pool

import com.lorvodex.thread_lib.config.ThreadPoolConfigManager

object ThreadNameManager {
    const val MAIN_NAME = "main"

    const val COMP_NAME = "comp"

    const val SIO_NAME = "sio"

    const val LIO_NAME = "lio"

    const val IMME_NAME = "imme"

    const val SERI_NAME = "seri"

    const val NEW_NAME = "new"

    const val SCHE_NAME = "sche"

    const val NET_NAME = "net"

    const val FIO_NAME = "fio"

    const val CONN_NAME = "conn"

    const val SKY_NAME = "sky"

    const val SKYC_NAME = "skyc"

    const val IMMT_NAME = "immt"

    const val LONT_NAME = "lont"

    const val DEFT_NAME = "deft"

    /**
     * Each getter returns a constant; for example, defaultName is always "deft".
     */
    val defaultName: String
        get() = DEFT_NAME

    val longTaskName: String
        get() = LONT_NAME

    val immediateName: String
        get() = IMMT_NAME

    val serialName: String
        get() = SERI_NAME

    val scheduleName: String
        get() = SCHE_NAME

    /**
     * 将线程池名转换为对应的短名，未匹配时原样返回
     */
    fun toShortName(threadPoolName: String): String {
        // Starts as the input, so a name that matches no type is returned unchanged.
        var shortName = threadPoolName
        val poolType = ThreadPoolConfigManager
        // Matching is exact and case-sensitive; if two types share a name, the earlier branch
        // wins.
        if (threadPoolName == poolType.computeType) {
            shortName = COMP_NAME
        } else if (threadPoolName == poolType.shortIOType) {
            shortName = SIO_NAME
        } else if (threadPoolName == poolType.longIOType) {
            shortName = LIO_NAME
        } else if (threadPoolName == poolType.immediateType) {
            shortName = IMME_NAME
        } else if (threadPoolName == poolType.serialType) {
            shortName = SERI_NAME
        } else if (threadPoolName == poolType.newThreadType) {
            shortName = NEW_NAME
        } else if (threadPoolName == poolType.scheduledType) {
            shortName = SCHE_NAME
        } else if (threadPoolName == poolType.networkType) {
            shortName = NET_NAME
        } else if (threadPoolName == poolType.frescoIoType) {
            shortName = FIO_NAME
        } else if (threadPoolName == poolType.connectionType) {
            shortName = CONN_NAME
        } else if (threadPoolName == poolType.skynetType) {
            shortName = SKY_NAME
        } else if (threadPoolName == poolType.skynetCoreType) {
            shortName = SKYC_NAME
        } else if (threadPoolName == poolType.immediateV2Type) {
            // immediateV2Type maps to "immt", not to immediateType's "imme", and immediateName
            // returns "immt".
            shortName = IMMT_NAME
        } else if (threadPoolName == poolType.longTaskType) {
            shortName = LONT_NAME
        } else if (threadPoolName == poolType.defaultType) {
            shortName = DEFT_NAME
        }
        return shortName
    }

}
