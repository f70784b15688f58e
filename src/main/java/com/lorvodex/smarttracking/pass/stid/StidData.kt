/*
 * Bundles four StidDataItem slots and merges a newer bundle into a copy, so the receiver stays
 * unchanged.
 */
package com.lorvodex.smarttracking.pass.stid

class StidData {

    var recoItem = StidDataItem()

    var searchItem = StidDataItem()

    var trackItem = StidDataItem()

    var adItem = StidDataItem()

    /**
     * Every slot ages by one step even when newStidData is null. Each tag becomes the prefix of
     * that slot's clip labels, as in stRecoId.
     */
    fun merge(newStidData: StidData?): StidData {
        val temp = deepCopy()
        temp.recoItem.update(newStidData?.recoItem, "stReco")
        temp.searchItem.update(newStidData?.searchItem, "stSearch")
        temp.trackItem.update(newStidData?.trackItem, "stTrack")
        temp.adItem.update(newStidData?.adItem, "stAd")
        return temp
    }

    /**
     * Copies each item field by field so that later updates to the copy cannot reach this
     * instance.
     */
    fun deepCopy(): StidData {
        val stidData = StidData()
        stidData.recoItem = this.recoItem.copy()
        stidData.searchItem = this.searchItem.copy()
        stidData.trackItem = this.trackItem.copy()
        stidData.adItem = this.adItem.copy()
        return stidData
    }

}
