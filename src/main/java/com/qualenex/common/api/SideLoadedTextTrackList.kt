/*
 * Holds side-loaded text tracks parsed from a React Native ReadableArray, and compares instances
 * by value over their track lists.
 */
package com.qualenex.common.api

import com.facebook.react.bridge.ReadableArray
import com.lorvodex.robust.PatchProxy

import java.util.ArrayList

class SideLoadedTextTrackList {

    var tracks: ArrayList<SideLoadedTextTrack> = arrayListOf()

    override fun equals(other: Any?): Boolean {
        val proxyResult = PatchProxy.proxy1Para(other, this, SideLoadedTextTrackList::class.java, 684)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        if (other == null || other !is SideLoadedTextTrackList) {
            return false
        }
        // Equality delegates to list equality, so both lists must hold equal tracks in the same
        // order.
        return tracks == other.tracks
    }

    companion object {
        /**
         * Returns null for a null array. Otherwise it parses each element with
         * SideLoadedTextTrack.parse and appends it in array order, so an empty array yields an
         * empty list rather than null.
         */
        fun parse(json: ReadableArray?): SideLoadedTextTrackList? {
            val proxyResult = PatchProxy.proxy1Para(json, this, Companion::class.java, 604)
            if (proxyResult.isSupported) {
                return proxyResult.result as SideLoadedTextTrackList?
            }
            if (json == null)
                return null

            var result = SideLoadedTextTrackList()
            for (i in 0 until json.size()) {
                val map = json.getMap(i)
                val track = SideLoadedTextTrack.parse(map)
                result.tracks.add(track)
            }

            return result
        }

    }


}
