/*
 * Holds failover settings: an on/off flag, a string-to-string option map, two millisecond periods
 * and an Int. equals and hashCode both cover all five fields, so instances can be compared for
 * changes or used as map keys.
 */
package com.lorvodex.skynet.entities

import com.lorvodex.redjson.annotations.RedJsonType

@RedJsonType
data class FailoverCronetConfig(var enable: Boolean=false,
								var failoverOption: Map<String,String> = HashMap(),
								var validDurationMs: Long=5*60*1000L, // 单位毫秒
								var backupTaskIntervals: Long=2*60*1000L,
								var timeToUseStrategyConnection: Int = 0
)
{
	/**
	 * 重写equals函数，接受所有字段的比较
	 */
	override fun equals(other: Any?): Boolean =
					if(this===other) true // 类型和地址值都相等
					else
						if(other is FailoverCronetConfig)
						{ // 类型相同
							val it = other
							// Fields are checked in declaration order, and the first mismatch
							// returns false. failoverOption uses Map.equals, so maps with the same
							// entries match whatever their class.
							if(this.enable!=it.enable) false // 比对成员变量(必须字段)
							else
								if(this.failoverOption!=it.failoverOption) false // 比对成员变量(必须字段)
								else
									if(this.validDurationMs!=it.validDurationMs) false // 比对成员变量(必须字段)
									else
										if(this.backupTaskIntervals!=it.backupTaskIntervals) false // 比对成员变量(必须字段)
										else
											if(this.timeToUseStrategyConnection!=it.timeToUseStrategyConnection) false // 比对成员变量(必须字段)
											else
												true
						}
						else
							false

	/**
	 * Traced with the defaults: enable gives 0, and the empty map gives 0. Then 0*31+300000 is
	 * 300000, times 31 plus 120000 is 9420000, and times 31 plus 0 is 292020000.
	 */
	override fun hashCode(): Int =
		((((if (enable) 1 else 0)*31+failoverOption.hashCode())*31+validDurationMs.hashCode())*31+backupTaskIntervals.hashCode())*31+timeToUseStrategyConnection


	/**
	 * 重写toString
	 */
	override fun toString(): String =
		"FailoverCronetConfig(enable=$enable, failoverOption=$failoverOption, validDurationMs=$validDurationMs, backupTaskIntervals=$backupTaskIntervals, timeToUseStrategyConnection=$timeToUseStrategyConnection)"
}
