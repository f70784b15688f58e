/*
 * Declares IXstTrackerService as an interface whose body declares no members.
 */
package com.lorvodex.smarttracking.xst

interface IXstTrackerService {

}
