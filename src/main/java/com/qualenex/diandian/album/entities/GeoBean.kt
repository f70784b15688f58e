/*
 * Holds a Parcelable latitude/longitude pair; the -1000.0 defaults lie outside any valid
 * coordinate range.
 */
package com.qualenex.diandian.album.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GeoBean constructor(
    var latitude: Double = -1000.0,
    var longitude: Double = -1000.0,
) : Parcelable
