/*
 * Carries a map entrance banner: texts, link, light and dark background images and optional
 * markers, plus mutable tracking state (channel tab name, a done flag and a set of marker track
 * IDs). The explicit equals and hashCode cover all nine constructor fields, and equals first
 * defers to PatchProxy when it reports support.
 */
package com.lorvodex.redmap.basepoimap.model

import androidx.annotation.Keep
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class MapEntranceBannerInfo(val title: String,
                                 val subTitle: String,
                                 val link: String,
                                 val bgImg: String,
                                 val darkBgImg: String,
                                 val markers: List<EntranceMarkerInfo>? = null,
                                 var channelTabName: String = "",
                                 var trackDone: Boolean = false,
                                 val markerTrackIDSet: MutableSet<String> = mutableSetOf()) {

    override fun equals(other :Any?) : Boolean{
        // A supported proxy result is returned as is, and only otherwise are the nine fields
        // compared.
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(other,this,MapEntranceBannerInfo::class.java,11053)
        if (proxyResult.isSupported){
            return proxyResult.result as Boolean
        }
        if (this === other) return true
        if (other !is MapEntranceBannerInfo) return false

        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (link != other.link) return false
        if (bgImg != other.bgImg) return false
        if (darkBgImg != other.darkBgImg) return false
        if (markers != other.markers) return false
        if (channelTabName != other.channelTabName) return false
        if (trackDone != other.trackDone) return false
        if (markerTrackIDSet != other.markerTrackIDSet) return false

        return true
    }

    /**
     * channelTabName, trackDone and markerTrackIDSet can change after construction and feed this
     * hash, so changing them changes the value of an instance already placed in a hashed
     * collection. A null markers list adds 0 while an empty one adds 1, so the two hash
     * differently.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + bgImg.hashCode()
        result = 31 * result + darkBgImg.hashCode()
        result = 31 * result + (markers?.hashCode() ?: 0)
        result = 31 * result + channelTabName.hashCode()
        result = 31 * result + trackDone.hashCode()
        result = 31 * result + markerTrackIDSet.hashCode()
        return result
    }
}
