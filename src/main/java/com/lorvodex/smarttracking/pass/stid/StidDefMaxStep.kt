/*
 * Stores the step limit for each stid kind, read from the keys under st_id_def_max_step. Each
 * limit defaults to 0, and the StidConfigCache getters return it unchanged, so the item never
 * expires.
 */
package com.lorvodex.smarttracking.pass.stid

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
@Keep
class StidDefMaxStep {

    @SerializedName("st_reco_id_max_step")
    var stRecoIdMaxStep = 0

    @SerializedName("st_goods_id_max_step")
    var stGoodsIdMaxStep = 0

    @SerializedName("st_search_id_max_step")
    var stSearchIdMaxStep = 0

    @SerializedName("st_ad_id_max_step")
    var stAdIdMaxStep = 0

    override fun toString(): String {
        return "StidDefMaxStep(stRecoIdMaxStep=$stRecoIdMaxStep, stGoodsIdMaxStep=$stGoodsIdMaxStep, stSearchIdMaxStep=$stSearchIdMaxStep, stAdIdMaxStep=$stAdIdMaxStep)"
    }


}
