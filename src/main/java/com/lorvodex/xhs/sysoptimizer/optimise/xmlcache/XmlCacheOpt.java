/*
 * Empty class with no fields or methods.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.xmlcache;

public class XmlCacheOpt {
}
