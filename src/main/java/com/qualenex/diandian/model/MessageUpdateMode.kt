/*
 * Three-mode enum with no wire values, only names and ordinals.
 */
package com.qualenex.diandian.model

enum class MessageUpdateMode {
    NORMAL,
    UPDATE,
    REPLACE,
}
