/*
 * Tracks one stid value, its extra params, and how many merges it has lived through. update first
 * ages the current value, clears it once its step count passes a positive limit, and then takes a
 * non-empty incoming id. equals and hashCode cover all four fields.
 */
package com.lorvodex.smarttracking.pass.stid

import com.lorvodex.smarttracking.pass.CutStringTag
import com.lorvodex.smarttracking.pass.StringClipper

class StidDataItem(
        var stId: String = "",
        var stExPrams: String = "",
        var stIdStep: Int = 0,
        var stIdMaxStep: Int = 0) {

    fun copy(): StidDataItem {
        val i = StidDataItem()
        i.stId = this.stId
        i.stExPrams = this.stExPrams
        i.stIdStep = this.stIdStep
        i.stIdMaxStep = this.stIdMaxStep
        return i
    }

    /**
     * Example: with stId "a", step 2 and max 2, aging makes the step 3, which exceeds 2, so all
     * fields reset. An incoming "b" then sets step 1 and copies its own max.
     */
    fun update(newStidItem: StidDataItem?, tag: String) {
        if (this.stId.isNotEmpty()) {
            this.stIdStep += 1
        }
        // A max step of 0 means the value never expires here.
        if (this.stIdMaxStep > 0 && this.stIdStep > this.stIdMaxStep) {
            this.stId = ""
            this.stExPrams = ""
            this.stIdMaxStep = 0
            this.stIdStep = 0
        }
        if (newStidItem == null) {
            return
        }
        // An empty incoming id leaves every field in place, including the old extra params.
        if (newStidItem.stId.isNotEmpty()) {
            val id = StringClipper.clip(newStidItem.stId,
                    StidManager.farEndSize,
                    CutStringTag.STID_ITEM,
                    tag + "Id"
            )
            // The step restarts at 1 only when the clipped id differs. For the same id, the step
            // keeps the count reached by the aging above.
            if (this.stId != id) {
                this.stId = id
                this.stIdStep = 1
            }

            // The extra params and the max step are replaced even when the id is unchanged, so a
            // repeated id can raise or remove its limit.
            this.stExPrams = StringClipper.clip(newStidItem.stExPrams,
                    StidManager.nearEndSize,
                    CutStringTag.STID_EX_PARAM_ITEM,
                    tag + "ExPrams"
            )

            this.stIdMaxStep = newStidItem.stIdMaxStep
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StidDataItem) return false

        if (stId != other.stId) return false
        if (stExPrams != other.stExPrams) return false
        if (stIdStep != other.stIdStep) return false
        if (stIdMaxStep != other.stIdMaxStep) return false

        return true
    }

    override fun hashCode(): Int {
        var result = stId.hashCode()
        result = 31 * result + stExPrams.hashCode()
        result = 31 * result + stIdStep
        result = 31 * result + stIdMaxStep
        return result
    }

    override fun toString(): String {
        return "StidDataItem(stId=$stId, stExPrams=$stExPrams, stIdStep=$stIdStep, stIdMaxStep=$stIdMaxStep)"
    }

}
