/*
 * Pairs a numeric module status with an optional description.
 */
package com.lorvodex.lbs.entities

class GPSModuleStatus(val status: Int, val desc: String?)
