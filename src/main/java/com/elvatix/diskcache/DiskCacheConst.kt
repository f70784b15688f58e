/*
 * An empty singleton object that declares no constants or members.
 */
package com.elvatix.diskcache

object DiskCacheConst
