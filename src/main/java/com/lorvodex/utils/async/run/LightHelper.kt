/*
 * An empty internal singleton with no members, state or behavior.
 */
package com.lorvodex.utils.async.run

internal object LightHelper {
}
