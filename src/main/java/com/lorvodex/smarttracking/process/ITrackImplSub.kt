/*
 * Another ITrackInterface implementation, holding only an empty companion object.
 */
package com.lorvodex.smarttracking.process

class ITrackImplSub : ITrackInterface {

    companion object
}
