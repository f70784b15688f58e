/*
 * Empty marker interface; initElementTrackerList registers a HashSet of its implementations under
 * "element_tracker_list".
 */
package com.lorvodex.base.terpsi.tracker

interface ITrackerProvider
