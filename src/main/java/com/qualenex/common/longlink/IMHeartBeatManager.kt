package com.qualenex.common.longlink

/**
 * Declared as an object, so any state added here is one process-wide instance.
 */
object IMHeartBeatManager {
}
