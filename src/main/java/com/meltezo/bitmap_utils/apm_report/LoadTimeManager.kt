/*
 * Stores image-load records by controller id and links request ids and URI strings to controller
 * ids in both directions. A caller binds a request and a URI to a controller and stores an
 * ImageLoadInfo under its controllerId. getImageLoadInfo then goes from request id to controller
 * id to record. unbindController removes one controller's links and record, and clearAll empties
 * every map. Each map is an LruMap built with a size of 100.
 */
package com.meltezo.bitmap_utils.apm_report

import com.meltezo.bitmap_utils.data_structure.LruMap
import com.meltezo.bitmap_utils.performance.ImageLoadInfo
import java.util.Collections

object LoadTimeManager {

    private val maxSize = 100

    private val imageLoadInfoMap =
        Collections.synchronizedMap(LruMap<String, ImageLoadInfo>(maxSize))

    private val uriToControllerId = LruMap<String, String>(maxSize)
    private val controllerIdToUri = LruMap<String, String>(maxSize)

    private val requestIdToControllerId =
        Collections.synchronizedMap(LruMap<String, String>(maxSize))
    private val controllerIdToRequestId =
        Collections.synchronizedMap(LruMap<String, String>(maxSize))


    //request --> controller
    fun bindRequestToController(requestId: String, controllerId: String) {
        requestIdToControllerId[requestId] = controllerId
        controllerIdToRequestId[controllerId] = requestId
    }

    //uri --> controller
    fun bindUriToController(uriString: String, controllerId: String) {
        // key: uri
        // v: controllerId

        uriToControllerId[uriString]?.let { oldControllerId ->
            controllerIdToUri.remove(oldControllerId)
            // A URI that moves to a new controller drops the old controller's reverse link and its
            // load record.
            imageLoadInfoMap.remove(oldControllerId)
        }
        // This keeps the URI and controller maps one-to-one. For example, with u1↔c1 and u2↔c2,
        // binding u1 to c2 leaves only u1↔c2.
        controllerIdToUri[controllerId]?.let { oldUri ->
            uriToControllerId.remove(oldUri)
        }

        uriToControllerId[uriString] = controllerId
        controllerIdToUri[controllerId] = uriString
    }

    fun clearAll() {
        imageLoadInfoMap.clear()
        uriToControllerId.clear()
        controllerIdToUri.clear()
        requestIdToControllerId.clear()
        controllerIdToRequestId.clear()
    }

    fun unbindController(controllerId: String, uriString: String) {
        controllerIdToRequestId[controllerId]?.let { requestId ->
            requestIdToControllerId.remove(requestId)
            controllerIdToRequestId.remove(controllerId)
        }

        // The URI to unlink is read from the stored mapping, not from the uriString argument.
        val uri = controllerIdToUri[controllerId]
        uri?.let {
            controllerIdToUri.remove(controllerId)
            uriToControllerId.remove(uri)
        }

        imageLoadInfoMap.remove(controllerId)
    }


    fun getControllerIdByUri(uriStr: String): String? {
        var controllerId = uriToControllerId[uriStr]
        if (controllerId == null) {
            // The fallback scans the reverse map by value. If several controllers map to the URI,
            // the last one in iteration order wins.
            controllerIdToUri.entries.forEach {
                if (it.value == uriStr) {
                    controllerId = it.key
                }
            }
        }
        return controllerId
    }

    fun getImageLoadInfo(
        requestId: String,
        eventName: String?
    ): ImageLoadInfo? {
        // A request that was never bound, or whose link is gone, yields null even if a record
        // exists.
        val controllerId = getControllerIdByRequestId(requestId)
            ?: return null

        return imageLoadInfoMap[controllerId]
    }


    fun putImageLoadInfo(imageLoadInfo: ImageLoadInfo) {
        imageLoadInfoMap[imageLoadInfo.controllerId] = imageLoadInfo
    }

    fun getControllerIdByRequestId(requestId: String?): String? {
        return if (requestId == null) {
            null
        } else requestIdToControllerId[requestId]
    }

    /**
     * Returns the live synchronized map, not a copy. Iterating it requires synchronizing on the
     * returned map.
     */
    fun getImageLoadInfoMap(): MutableMap<String, ImageLoadInfo> {
        return imageLoadInfoMap
    }
}
