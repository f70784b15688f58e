/*
 * When invoked, uses the activity's permission launcher to request fine and coarse location
 * together in one call.
 */
package com.qualenex.diandian.nordador

import android.Manifest

internal class LocationPermissionRequester(
    private val activity: NordaDorPageActivity,
) : Function0<Unit> {
    override fun invoke() {
        NordaDorPageActivity.getPermissionLauncher(activity)
            .launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                )
            )
    }
}
