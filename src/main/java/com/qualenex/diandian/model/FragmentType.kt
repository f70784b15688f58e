/*
 * Fragment kinds as singletons, each carrying a lowercase string tag instead of a numeric code.
 */
package com.qualenex.diandian.model

/**
 * 碎片类型
 */
sealed class FragmentType(val value: String) {
	object Inquire: FragmentType("inquire")
	object Text: FragmentType("text")
	/**
	 * Video and Image tags end in "list", unlike their object names.
	 */
	object Video: FragmentType("videolist")
	object Image: FragmentType("imagelist")
	object Operate: FragmentType("operate")
	object Finish: FragmentType("finish")
	object Processing: FragmentType("processing")

	object Observation: FragmentType("observation")
}
