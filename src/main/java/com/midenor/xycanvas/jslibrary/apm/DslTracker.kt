/*
 * Declares an interface that has no members, so implementers need provide nothing.
 */
package com.midenor.xycanvas.jslibrary.apm

interface DslTracker {
}
