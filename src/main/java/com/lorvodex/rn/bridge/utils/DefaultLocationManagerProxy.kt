/*
 * Adapts the location library's XhsLocationManager to the ILocationManagerProxy interface used on
 * the React Native side. Each call looks up the manager through getOrCreate for the given
 * application. Results and errors coming back are copied into the same-named entity types in the
 * rn.common package before they reach the caller's ILocationCallback. The request methods return
 * the id that removeUpdatesListener later hands to cancelRequest.
 */
package com.lorvodex.rn.bridge.utils

import android.app.Application
import com.lorvodex.lbs.ILBS
import com.lorvodex.lbs.XhsLocationManager
import com.lorvodex.lbs.entities.LBSBaseResult
import com.lorvodex.lbs.entities.LBSError
import com.lorvodex.rn.common.entities.ILocationCallback
import com.lorvodex.rn.common.entities.ILocationManagerProxy

object DefaultLocationManagerProxy : ILocationManagerProxy {

	/**
	 * Builds a new rn.common object rather than passing the library's result through, copying
	 * every field as it is, including the longtitude spelling that both types share.
	 */
	fun convertLocation(location: LBSBaseResult): com.lorvodex.rn.common.entities.LBSBaseResult {
		return com.lorvodex.rn.common.entities.LBSBaseResult().apply {
			latitude = location.latitude
			longtitude = location.longtitude
			speed = location.speed
			accuracy = location.accuracy
			altitude = location.altitude
			city = location.city
			cityCode = location.cityCode
			updateTimeMillis = location.updateTimeMillis
			country = location.country
			code = location.code
			countryCode = location.countryCode
			province = location.province
			district = location.district
			town = location.town
			village = location.village
			street = location.street
			streetNum = location.streetNum
			mockGps = location.mockGps
			provider = location.provider
		}
	}

	/**
	 * Each device status entry is rebuilt as a GPSModuleStatus under the same key, so an empty map
	 * in gives an empty map out.
	 */
	fun convertError(error: LBSError): com.lorvodex.rn.common.entities.LBSError {
		val deviceStatusMap = HashMap<String, com.lorvodex.rn.common.entities.GPSModuleStatus>()

		for ((key, value) in error.deviceStatusMap) {
			deviceStatusMap[key] = com.lorvodex.rn.common.entities.GPSModuleStatus(value.status, value.desc)
		}
		return com.lorvodex.rn.common.entities.LBSError(error.errorCode, error.reason, deviceStatusMap)
	}

	override fun getLatestLocation(application: Application): com.lorvodex.rn.common.entities.LBSBaseResult? {
		val lastLocation = XhsLocationManager.getOrCreate(application).getLastLocation()
		// Gives null when the manager holds no last location, so callers must handle that case.
		return if (lastLocation != null) convertLocation(lastLocation) else null
	}

	/**
	 * reason goes to the library unchanged, and the returned id identifies this request for
	 * removeUpdatesListener.
	 */
	override fun requestLocationOnce(application: Application, reason: Int, callback: ILocationCallback): Int {
		return XhsLocationManager.getOrCreate(application).requestLocationOnce(reason, callback = object : ILBS.LocationCallback {
			override fun onLocationFail(error: LBSError) {
				callback.onFail(convertError(error))
			}

			override fun onLocationSuccess(location: LBSBaseResult) {
				callback.onSuccess(convertLocation(location))
			}
		})
	}

	override fun requestLocationByForceGPS(application: Application, callback: ILocationCallback): Int {
		return XhsLocationManager.getOrCreate(application).requestForceGps(object : ILBS.LocationCallback {
			override fun onLocationFail(error: com.lorvodex.lbs.entities.LBSError) {
				callback.onFail(convertError(error))
			}

			override fun onLocationSuccess(location: com.lorvodex.lbs.entities.LBSBaseResult) {
				callback.onSuccess(convertLocation(location))
			}
		})
	}

	override fun removeUpdatesListener(application: Application, requestId: Int) {
		XhsLocationManager.getOrCreate(application).cancelRequest(requestId)
	}
}
