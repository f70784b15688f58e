/*
 * Collects stid values for four channels (reco, search, track, ad) from an element builder into a
 * StidData, then writes them onto a common builder. Each channel item is first seeded with its max
 * step from StidConfigCache, then given the element's id and extra params. buildStidData returns
 * null unless both the config switch and the runtime enabled flag are on. fillCommonStid does
 * nothing with a null StidData, so a disabled state passes through with no writes.
 */
package com.lorvodex.smarttracking.pass.stid

import red.data.platform.tracker.TrackerModel

object StidManager {

    // 运行时开关，需与配置开关同时开启才生效
    @JvmField
    var enabled: Boolean = false

    fun isStidEnabled(): Boolean {
        // The config switch is checked first, so the runtime flag alone cannot turn the feature
        // on.
        if (!StidConfigCache.isEnabled()) {
            return false
        }

        return enabled
    }

    fun isPointAllowed(pointId: Int, pointKey: String): Boolean {
        return StidConfigCache.hasPointItem(pointId, pointKey)
    }

    /**
     * Uses containsPoint, a different cache lookup from the hasPointItem call in isPointAllowed,
     * so this is not defined as the negation of isPointAllowed.
     */
    fun isPointBlocked(pointId: Int, pointKey: String): Boolean {
        return !StidConfigCache.containsPoint(pointId, pointKey)
    }

    fun newStidData(): StidData {
        val stidData = StidData()
        stidData.recoItem.stIdMaxStep = StidConfigCache.getRecoIdMaxStep()
        stidData.searchItem.stIdMaxStep = StidConfigCache.getSearchIdMaxStep()
        // The track channel takes the goods max step from config.
        stidData.trackItem.stIdMaxStep = StidConfigCache.getGoodsIdMaxStep()
        stidData.adItem.stIdMaxStep = StidConfigCache.getAdIdMaxStep()
        return stidData
    }

    fun nullToEmpty(str: String?): String {
        return str ?: ""
    }

    /**
     * Near end maps to the config's ex max length and far end to its max length.
     */
    val nearEndSize: Int
        get() = StidConfigCache.getExMaxLen()

    val farEndSize: Int
        get() = StidConfigCache.getMaxLen()

    fun buildStidData(elementStidBuilder: TrackerModel.ElementStidTarget.Builder?): StidData? {
        if (!isStidEnabled() || elementStidBuilder == null) {
            return null
        }

        val stidData = newStidData()

        stidData.recoItem.stId = elementStidBuilder.getRecoStId()
        stidData.recoItem.stExPrams = elementStidBuilder.getRecoStExParams()

        stidData.searchItem.stId = elementStidBuilder.getSearchStId()
        stidData.searchItem.stExPrams = elementStidBuilder.getSearchStExParams()

        stidData.trackItem.stId = elementStidBuilder.getTrackStId()
        stidData.trackItem.stExPrams = elementStidBuilder.getTrackStExParams()

        stidData.adItem.stId = elementStidBuilder.getAdStId()
        stidData.adItem.stExPrams = elementStidBuilder.getAdStExParams()

        return stidData
    }

    fun fillCommonStid(commonStidBuilder: TrackerModel.CommonStidTarget.Builder?, stidData: StidData?) {
        if (commonStidBuilder == null || stidData == null) {
            return
        }

        // Null ids and params become empty strings before each setter; step values are passed as
        // they are.
        commonStidBuilder.setRecoStId(nullToEmpty(stidData.recoItem.stId))
        commonStidBuilder.setRecoStExParams(nullToEmpty(stidData.recoItem.stExPrams))
        commonStidBuilder.setRecoStIdStep(stidData.recoItem.stIdStep)

        commonStidBuilder.setSearchStId(nullToEmpty(stidData.searchItem.stId))
        commonStidBuilder.setSearchStExParams(nullToEmpty(stidData.searchItem.stExPrams))
        commonStidBuilder.setSearchStIdStep(stidData.searchItem.stIdStep)

        commonStidBuilder.setTrackStId(nullToEmpty(stidData.trackItem.stId))
        commonStidBuilder.setTrackStExParams(nullToEmpty(stidData.trackItem.stExPrams))
        commonStidBuilder.setTrackStIdStep(stidData.trackItem.stIdStep)

        commonStidBuilder.setAdStId(nullToEmpty(stidData.adItem.stId))
        commonStidBuilder.setAdStExParams(nullToEmpty(stidData.adItem.stExPrams))
        commonStidBuilder.setAdStIdStep(stidData.adItem.stIdStep)
    }
}
