package com.lorvodex.smarttracking.pass.stid

import red.data.platform.tracker.TrackerModel

/**
 * Both switches below are checked on every call, and configured sizes are read fresh on each
 * access.
 */
object StidManager {

    // 运行时开关，需与配置开关同时开启才生效
    @JvmField
    var enabled: Boolean = false

    /**
     * True only when the config switch and the runtime enabled flag are both on.
     */
    fun isStidEnabled(): Boolean {
        if (!StidConfigCache.isEnabled()) {
            return false
        }

        return enabled
    }

    fun isPointAllowed(pointId: Int, pointKey: String): Boolean {
        return StidConfigCache.hasPointItem(pointId, pointKey)
    }

    /**
     * A point counts as blocked when containsPoint does not find it in the config cache.
     */
    fun isPointBlocked(pointId: Int, pointKey: String): Boolean {
        return !StidConfigCache.containsPoint(pointId, pointKey)
    }

    /**
     * Max steps are copied from the config when the object is created, so later config changes do
     * not reach existing StidData.
     */
    fun newStidData(): StidData {
        val stidData = StidData()
        stidData.recoItem.stIdMaxStep = StidConfigCache.recoIdMaxStep
        stidData.searchItem.stIdMaxStep = StidConfigCache.searchIdMaxStep
        stidData.trackItem.stIdMaxStep = StidConfigCache.goodsIdMaxStep
        stidData.adItem.stIdMaxStep = StidConfigCache.adIdMaxStep
        return stidData
    }

    fun nullToEmpty(str: String?): String {
        return str ?: ""
    }

    val nearEndSize: Int
        get() = StidConfigCache.exMaxLen

    val farEndSize: Int
        get() = StidConfigCache.maxLen

    /**
     * Returns null when stid is disabled or the builder is null. Only ids and ex params are copied
     * here; steps keep their initial values.
     */
    fun buildStidData(elementStidBuilder: TrackerModel.ElementStidTarget.Builder?): StidData? {
        if (!isStidEnabled() || elementStidBuilder == null) {
            return null
        }

        val stidData = newStidData()

        stidData.recoItem.stId = elementStidBuilder.getRecoStId()
        stidData.recoItem.stExParams = elementStidBuilder.getRecoStExParams()

        stidData.searchItem.stId = elementStidBuilder.getSearchStId()
        stidData.searchItem.stExParams = elementStidBuilder.getSearchStExParams()

        stidData.trackItem.stId = elementStidBuilder.getTrackStId()
        stidData.trackItem.stExParams = elementStidBuilder.getTrackStExParams()

        stidData.adItem.stId = elementStidBuilder.getAdStId()
        stidData.adItem.stExParams = elementStidBuilder.getAdStExParams()

        return stidData
    }

    /**
     * Null strings become "" so the builder never gets null. Steps are passed through unchanged.
     */
    fun fillCommonStid(commonStidBuilder: TrackerModel.CommonStidTarget.Builder?, stidData: StidData?) {
        if (commonStidBuilder == null || stidData == null) {
            return
        }

        commonStidBuilder.setRecoStId(nullToEmpty(stidData.recoItem.stId))
        commonStidBuilder.setRecoStExParams(nullToEmpty(stidData.recoItem.stExParams))
        commonStidBuilder.setRecoStIdStep(stidData.recoItem.stIdStep)

        commonStidBuilder.setSearchStId(nullToEmpty(stidData.searchItem.stId))
        commonStidBuilder.setSearchStExParams(nullToEmpty(stidData.searchItem.stExParams))
        commonStidBuilder.setSearchStIdStep(stidData.searchItem.stIdStep)

        commonStidBuilder.setTrackStId(nullToEmpty(stidData.trackItem.stId))
        commonStidBuilder.setTrackStExParams(nullToEmpty(stidData.trackItem.stExParams))
        commonStidBuilder.setTrackStIdStep(stidData.trackItem.stIdStep)

        commonStidBuilder.setAdStId(nullToEmpty(stidData.adItem.stId))
        commonStidBuilder.setAdStExParams(nullToEmpty(stidData.adItem.stExParams))
        commonStidBuilder.setAdStIdStep(stidData.adItem.stIdStep)
    }
}
