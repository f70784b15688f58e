/*
 * Declares an empty interface with no members to implement.
 */
package com.qualenex.safemode.request

interface Callback {
}
