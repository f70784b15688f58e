/*
 * Declares an empty internal class holding an empty nested ZipTracker class.
 */
package com.lorvodex.thread_lib.utils

internal class XYZipUtils {

    class ZipTracker
}
