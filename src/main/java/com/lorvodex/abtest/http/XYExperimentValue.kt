/*
 * Mutable holder of one experiment entry: its exp string, value string and integer code.
 */
package com.lorvodex.abtest.http

class XYExperimentValue(var exp: String?, var value: String?, var code: Int)
