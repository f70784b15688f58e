/*
 * Polyline strategy type, implemented by DefaultRenderMapPolyline, with no members.
 */
package com.lorvodex.redmap.snapshotmap.strategy

interface IRenderMapPolyline
