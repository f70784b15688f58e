/*
 * An empty class with no members and no behavior.
 */
package com.lorvodex.xhsreactnative.util

class VersionTokenizer {


}
