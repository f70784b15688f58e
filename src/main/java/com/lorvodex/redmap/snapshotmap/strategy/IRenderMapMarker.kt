/*
 * Marker-rendering strategy type; it declares no members at all.
 */
package com.lorvodex.redmap.snapshotmap.strategy

interface IRenderMapMarker
