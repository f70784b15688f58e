/*
 * Marks eval functions for XYSpark configs by extending DslEvalFunction without adding members.
 */
package com.lorvodex.xyspark.core

import com.lorvodex.android.xycanvas.kitt.eval.DslEvalFunction

interface XYSparkEvalFunction : DslEvalFunction
