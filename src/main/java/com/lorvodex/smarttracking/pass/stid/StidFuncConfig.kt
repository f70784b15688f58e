/*
 * Holds the function-level stid settings: an enable switch, the length limits for the id and for
 * the extra params, and the default step limits. The defaults of 200 match StidConfigCache's
 * fallbacks.
 */
package com.lorvodex.smarttracking.pass.stid

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class StidFuncConfig {

    /**
     * StidConfigCache does not read this flag; it checks its own enabled field.
     */
    @SerializedName("stid_enable")
    var enabledStid: Boolean = false

    @SerializedName("st_id_max_len")
    var stidMaxLen: Int = 200

    @SerializedName("st_ex_max_len")
    var stidExMaxLen: Int = 200

    @SerializedName("st_id_def_max_step")
    var stidDefMaxStep: StidDefMaxStep = StidDefMaxStep()

    override fun toString(): String {
        return "StidFuncConfig(enabledStid=$enabledStid, stidMaxLen=$stidMaxLen, stidExMaxLen=$stidExMaxLen, stidDefMaxStep=$stidDefMaxStep)"
    }


}
