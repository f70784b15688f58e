/*
 * Pairs a frame state with its local modules as an immutable value, with hand-written equality,
 * hashing and text form.
 */
package com.lorvodex.petal.core.common

class PetalPluginSnapshot(
    val frameState: PetalFrameState,
    val localModules: List<PetalModuleAspect>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PetalPluginSnapshot) return false

        // Frame states are compared by reference, so a separate but equal instance makes the two
        // snapshots unequal.
        if (frameState !== other.frameState) return false
        if (localModules != other.localModules) return false

        return true
    }

    override fun hashCode(): Int {
        var result = frameState.hashCode()
        result = 31 * result + localModules.hashCode()
        return result
    }

    override fun toString(): String {
        return "PetalPluginSnapshot(frameState=$frameState, localModules=$localModules)"
    }


}
