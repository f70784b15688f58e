package com.lorvodex.smarttracking.tracing;

/**
 * The timing tracer an agent holds; the null agent's one is never started.
 */
public class TicToc {
}
