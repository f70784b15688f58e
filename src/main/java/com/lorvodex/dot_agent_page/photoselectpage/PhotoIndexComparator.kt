/*
 * Sorts photos by the position of each photo's uri in the given list, unless the patch proxy
 * supplies its own result.
 */
package com.lorvodex.dot_agent_page.photoselectpage

import com.lorvodex.dot_agent_page.photoselectpage.photogrid.photoitem.Photo
import com.lorvodex.robust.PatchProxy

internal class PhotoIndexComparator(private val order: List<String>) : Comparator<Photo> {
    override fun compare(a: Photo, b: Photo): Int {
        val result = PatchProxy.proxy2Para(a, b, this, PhotoIndexComparator::class.java, 85317)
        if (result.isSupported) {
            return result.result as Int
        }
        // indexOf gives -1 for a uri not in the list, so such photos sort first; with order [x,
        // y], x's photo comes before y's.
        return compareValues(order.indexOf(a.uri), order.indexOf(b.uri))
    }
}
