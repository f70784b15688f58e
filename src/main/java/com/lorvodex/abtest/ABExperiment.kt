package com.lorvodex.abtest

/**
 * The shared experiment instance, for callers that ask for it by function.
 */
fun getXyExperiment(): XYExperiment = xyExperiment
