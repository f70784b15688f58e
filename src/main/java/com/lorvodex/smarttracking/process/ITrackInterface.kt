/*
 * Declares ITrackInterface, a marker interface with no members to implement.
 */
package com.lorvodex.smarttracking.process

interface ITrackInterface
