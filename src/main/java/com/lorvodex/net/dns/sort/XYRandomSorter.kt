/*
 * Shuffles the caller's address list in place, using a Random seeded with the current time in
 * milliseconds. Nothing is returned.
 */
package com.lorvodex.net.dns.sort

import com.lorvodex.net.dns.XYIPSorter
import com.lorvodex.robust.PatchProxy
import java.net.InetAddress
import java.util.Collections
import java.util.Random

object XYRandomSorter : XYIPSorter {
    override fun sort(source: List<InetAddress>) {
        if(PatchProxy.proxyVoid1Para(source, this, XYRandomSorter::class.java, 33344)) {
            return
        }
        Collections.shuffle(source,Random(System.currentTimeMillis()))
        }
}
