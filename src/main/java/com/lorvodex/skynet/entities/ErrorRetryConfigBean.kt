/*
 * Holds one retry rule (an error code, a strategy string and a delay in milliseconds) that Gson
 * fills from the snake_case keys, and writes part of it back as an org.json JSONObject. equals,
 * hashCode and toString all use the same three fields, so beans with equal fields match in sets
 * and maps.
 */
package com.lorvodex.skynet.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import org.json.JSONException
import org.json.JSONObject

@RedJsonType
data class ErrorRetryConfigBean(@SerializedName("retry_error_code") var retry_error_code: String = "1000",
					@SerializedName("strategy") var strategy: String = "",
					@SerializedName("retry_delay_ms") var retry_delay_ms: Int = 0)
{
	/**
	 * 将对象转换为JSONObject
	 */
	@Throws(JSONException::class)
	fun converToJsonObject(): JSONObject =
					JSONObject().also {json->
						json.put("strategy", this@ErrorRetryConfigBean.strategy)
						// The JSON has just two keys, strategy and retry_delay_ms.
						json.put("retry_delay_ms", this@ErrorRetryConfigBean.retry_delay_ms)

					}

	/**
	 * 重写equals函数，接受所有字段的比较
	 */
	override fun equals(other: Any?): Boolean =
					if(this===other) true // 类型和地址值都相等
					else
						if(other is ErrorRetryConfigBean)
						{ // 类型相同
							if(this.retry_error_code!=other.retry_error_code) false // 比对成员变量(必须字段)
							else
								if(this.strategy!=other.strategy) false // 比对成员变量(必须字段)
								else
									if(this.retry_delay_ms!=other.retry_delay_ms) false // 比对成员变量(必须字段)
									else
										true
						}
						else
							false

	/**
	 * Combines the fields as (code*31 + strategy)*31 + delay, using String hash codes. These are
	 * the fields equals compares, so equal beans hash equal, and Int overflow wraps silently.
	 */
	override fun hashCode(): Int =
		(retry_error_code.hashCode()*31+strategy.hashCode())*31+retry_delay_ms

	/**
	 * 重写toString
	 */
	override fun toString(): String =
		"ErrorRetryConfigBean(retry_error_code='$retry_error_code', strategy='$strategy', retry_delay_ms=$retry_delay_ms)"
}
