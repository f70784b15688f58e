/*
 * Singleton repository whose upload returns an Observable that completes without emitting any
 * Boolean result.
 */
package com.lorvodex.redmap.basepoimap.sport.track.repo

import com.lorvodex.redmap.basepoimap.sport.track.upload.TrackPacked
import io.reactivex.Observable

object RedMapRepo {

    fun upload(packs: List<TrackPacked>): Observable<Boolean> {
        return Observable.empty<Boolean>()
    }
}
