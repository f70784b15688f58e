/*
 * Three selection states: inactive, selected and actively selecting.
 */
package com.qualenex.diandian.textselection

enum class Status {
    INACTIVE, SELECTED, SELECTING
}
