/*
 * Three fixed states, each tied to an Int value: 0, 1 and 2.
 */
package com.qualenex.diandian.model

sealed class ProcessStatus(val value: Int) {
    object Default : ProcessStatus(0)
    object Start : ProcessStatus(1)
    object End : ProcessStatus(2)
}
