/*
 * Reads the current region space size through a lazily created VssShrinker and, when the caller's
 * vm size rate is high enough, asks it to shrink that space by one 125 MB step. Both accessors
 * check VssShrinker.initialized first and return -1 or false when it is not set. shrinkVss returns
 * 0 on a successful shrink, 2002 or 2003 when the size is out of range, and -1 when there is no
 * room, the rate is too low, or the shrink fails.
 */
package com.lorvodex.scalpel.memory.shrinker

import com.lorvodex.scalpel.ScalpelLogger
import com.lorvodex.scalpel.memory.SizeUnit

object RegionSpaceShrinker {
    private var currentRegionSpace = 0f
    fun getRegionSpaceSize(): Long {
        if (!VssShrinker.initialized) {
            return -1L
        }
        return vssShrinker.getCurrentRegionSpaceSize()
    }

    fun shrinkRegionSpace(newCapacity: Int): Boolean {
        if (!VssShrinker.initialized) {
            return false
        }
        return vssShrinker.shrinkRegionSpace(newCapacity)
    }

    @SuppressWarnings("RestrictedApi")
    fun shrinkVss(vmSizeRate: Float): Int {
        currentRegionSpace = SizeUnit.BYTE.toMB(getRegionSpaceSize())
        ScalpelLogger.log(
                "shrinkVss " +
                        "currentRegionSpaces=${currentRegionSpace}, "
                        + getRegionSpaceSize()
        )

        // Sizes below 0 or above 1024 MB (512 * 2) give 2002.
        if (currentRegionSpace < 0 || currentRegionSpace > 512 * 2) {
            // region space size is outside the expected range
            return 2002
        } else if (currentRegionSpace < Config.minRegionSpace) {
            // region space is already below the minimum
            return 2003
        } else {
            // With the default minimum of 384, a current size of 500 gives 375 < 384 and stops
            // here, while 600 goes on to shrink to 475.
            if (currentRegionSpace - 125 < Config.minRegionSpace) {
                ScalpelLogger.log("vss has no space to resize, currentRegionSpace=$currentRegionSpace")
                return -1

            }
            return if (vmSizeRate >= 0.76f) {
                currentRegionSpace -= 125
                // The Float size is truncated by toInt, so 475.6 is passed as 475.
                val result: Boolean = shrinkRegionSpace(currentRegionSpace.toInt())
                ScalpelLogger.log("shrinkRegionSpace result=$result space=$currentRegionSpace")
                if (result) {
                    0
                } else {
                    -1
                }
            } else {
                -1
            }
        }
    }

    /**
     * Built on first access, which only happens after the initialized check has passed.
     */
    private val vssShrinker: VssShrinker by lazy {
        VssShrinker()
    }

    object Config {
        /**
         * 384 MB, mutable so the floor can be changed at runtime.
         */
        var minRegionSpace = 256 + 128
    }
}
