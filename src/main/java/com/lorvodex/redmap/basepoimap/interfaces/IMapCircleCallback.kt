/*
 * Receives circle add and remove events, each delivered as a CommonCallbackModel.
 */
package com.lorvodex.redmap.basepoimap.interfaces

import com.lorvodex.redmap.basepoimap.model.CommonCallbackModel

interface IMapCircleCallback {
    fun onCircleRemoved(event: CommonCallbackModel)
    fun onCircleAdded(event: CommonCallbackModel)
}
