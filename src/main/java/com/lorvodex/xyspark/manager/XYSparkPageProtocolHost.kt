/*
 * Declares an empty host interface with no members.
 */
package com.lorvodex.xyspark.manager

interface XYSparkPageProtocolHost {
}
