/*
 * Engine lifecycle states; setup leaves init for loading, ending at ready or error.
 */
package com.dalvario.custom;

public enum PredyEngineStatus {
    init,
    loading,
    ready,
    error,
}
