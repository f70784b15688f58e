/*
 * Holds four process-wide boolean flags, each false until set. Every flag has a plain getter and
 * setter with no other logic.
 */
package com.qualenex.diandian.utils

object GlobalData {

    /**
     * The values live only in memory and return to false when the process restarts.
     */
    private var flagOne = false
    private var flagTwo = false
    private var flagThree = false
    private var flagFour = false

    fun getFlagOne(): Boolean {
        return flagOne
    }
    fun getFlagTwo(): Boolean {
        return flagTwo
    }
    fun getFlagFour(): Boolean {
        return flagFour
    }
    fun getFlagThree(): Boolean {
        return flagThree
    }

    fun setFlagOne(flag: Boolean){
        flagOne = flag
    }

    fun setFlagTwo(flag: Boolean){
        flagTwo = flag
    }

    fun setFlagFour(flag: Boolean){
        flagFour = flag
    }

    fun setFlagThree(flag: Boolean){
        flagThree = flag
    }
}
