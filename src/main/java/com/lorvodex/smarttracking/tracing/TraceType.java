/*
 * Kind of a trace; only TRACE ones are reported and queued on exit.
 */
package com.lorvodex.smarttracking.tracing;

public enum TraceType {
    TRACE,
    NETWORK
}
