/*
 * Empty interface with no members, usable only as a type marker.
 */
package com.lorvodex.smarttracking.core

interface ITrackSampleInterface
