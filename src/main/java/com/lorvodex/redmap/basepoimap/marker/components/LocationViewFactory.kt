/*
 * Builds a new AvatarUserLocationView on the owner's map view context, serving as the initializer
 * for MapUserLocation's lazy location view.
 */
package com.lorvodex.redmap.basepoimap.marker.components

import com.lorvodex.redmap.basepoimap.marker.views.customview.AvatarUserLocationView

internal class LocationViewFactory(private val owner: MapUserLocation) : () -> AvatarUserLocationView {
    override fun invoke(): AvatarUserLocationView = AvatarUserLocationView(owner.mapView.context)
}
