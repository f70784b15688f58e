/*
 * User-location strategy type, implemented by DefaultRenderUserLocation, memberless.
 */
package com.lorvodex.redmap.snapshotmap.strategy

interface IRenderMapUserLocation
