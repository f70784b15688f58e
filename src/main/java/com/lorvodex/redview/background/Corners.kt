/*
 * Holds four corner radii, all 0 by default, and can be created only through its nested Builder.
 */
package com.lorvodex.redview.background

class Corners private constructor() {

    var topLeft = 0f

    var topRight = 0f

    var bottomRight = 0f

    var bottomLeft = 0f

    class Builder {

        val corners = Corners()
    }

    companion object
}
