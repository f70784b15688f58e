package com.qualenex.diandian.utils

/**
 * Holds no members; referencing it only initializes an empty object.
 */
object FullScreen {
}
