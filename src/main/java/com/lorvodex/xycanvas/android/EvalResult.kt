/*
 * Holds an evaluation outcome: either the produced EvalValue or the thrown error.
 */
package com.lorvodex.xycanvas.android

sealed class EvalResult {
    class Ok(val value: EvalValue) : EvalResult()
    class Err(val error: Throwable) : EvalResult()
}
