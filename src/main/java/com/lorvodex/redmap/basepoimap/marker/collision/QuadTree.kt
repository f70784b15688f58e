/*
 * Declares an empty QuadTree class with no members or behavior.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

class QuadTree {

}
