/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.interfaces

interface ITrackTrace {
}
