/*
 * Carries optional failover and time-to-first-byte tuning values, each null when unset, and turns
 * them into a JSONObject under the snake_case keys in the companion object. Only values that are
 * set get written, so an all-null instance yields an empty object. equals, hashCode and toString
 * treat null as its own value for each field.
 */
package com.lorvodex.skynet.entities

import org.json.JSONException
import org.json.JSONObject

data class FailoverExperimentalOptions(
	val kFailoverEnable: Boolean? = null,
	val kTtfbEnable: Boolean? = null,
	val kTtfbThreshold: Long? = null,
	val kTtfbFastConnTimeout: Long? = null,
	val kTtfbMaxRetryConcurrent: Int? = null
) {

	/**
	 * 将对象转换为JSONObject
	 */
	@Throws(JSONException::class)
	fun converToJsonObject(): JSONObject = JSONObject().also { jsonObject ->
						this@FailoverExperimentalOptions.kFailoverEnable?.let {
							// Each let runs only for a non-null value, so unset options are left
							// out of the JSON instead of being written as null.
							jsonObject.put(FailoverEnable, it)
						}
						this@FailoverExperimentalOptions.kTtfbEnable?.let {
							jsonObject.put(TtfbEnable, it)
						}
						this@FailoverExperimentalOptions.kTtfbThreshold?.let {
							jsonObject.put(TtfbThreshold, it)
						}
						this@FailoverExperimentalOptions.kTtfbMaxRetryConcurrent?.let {
							jsonObject.put(TtfbMaxRetryConcurrent, it)
						}
						this@FailoverExperimentalOptions.kTtfbFastConnTimeout?.let {
							jsonObject.put(TtfbFastConnTimeout, it)
						}
					}

	/**
	 * 重写equals函数，接受所有字段的比较
	 */
	override fun equals(other: Any?): Boolean =
					if (this === other) true // 类型和地址值都相等
					else
						if (other is FailoverExperimentalOptions) { // 类型相同
							val it = other
							// Nullable fields compare with ==, so null equals only null, and a set
							// value never equals an unset one.
							if (this.kFailoverEnable != it.kFailoverEnable) false // 比对成员变量(必须字段)
							else
								if (this.kTtfbEnable != it.kTtfbEnable) false // 比对成员变量(必须字段)
								else
									if (this.kTtfbThreshold != it.kTtfbThreshold) false // 比对成员变量(必须字段)
									else
										if (this.kTtfbFastConnTimeout != it.kTtfbFastConnTimeout) false // 比对成员变量(必须字段)
										else
											if (this.kTtfbMaxRetryConcurrent != it.kTtfbMaxRetryConcurrent) false // 比对成员变量(必须字段)
											else
												true
						} else
							false

	/**
	 * A null field adds 0, so an all-null instance hashes to 0. With only kFailoverEnable = true,
	 * the result is Boolean's hash 1231 times 31^4, which is 1136854351.
	 */
	override fun hashCode(): Int =
			((((this.kFailoverEnable?.hashCode() ?: 0) * 31 + (this.kTtfbEnable?.hashCode() ?: 0)) * 31 + (this.kTtfbThreshold?.hashCode() ?: 0)) *
					31 + (this.kTtfbFastConnTimeout?.hashCode() ?: 0)) * 31 + (this.kTtfbMaxRetryConcurrent?.hashCode() ?: 0)


	/**
	 * 重写toString
	 */
	override fun toString(): String =
			"FailoverExperimentalOptions(kFailoverEnable=$kFailoverEnable, kTtfbEnable=$kTtfbEnable, kTtfbThreshold=$kTtfbThreshold, kTtfbFastConnTimeout=$kTtfbFastConnTimeout, kTtfbMaxRetryConcurrent=$kTtfbMaxRetryConcurrent)"

	/**
	 * These constants are the JSON keys that converToJsonObject writes, so renaming one changes
	 * the output format.
	 */
	companion object {
		const val FailoverEnable = "enable"
		const val TtfbEnable = "ttfb_enable"
		const val TtfbThreshold = "ttfb_threshold"
		const val TtfbFastConnTimeout = "ttfb_fast_conn_timeout"
		const val TtfbMaxRetryConcurrent = "ttfb_max_retry_concurrent"
	}
}
