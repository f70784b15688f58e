/*
 * Declares DelegateListener as an interface with no members at all.
 */
package com.lorvodex.process.ipc.delegate

interface DelegateListener {
}
