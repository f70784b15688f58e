/*
 * Empty class with no fields, methods or behavior of its own.
 */
package com.lorvodex.xhs.sysoptimizer.optimise;

public class SysOptimizer {


}
