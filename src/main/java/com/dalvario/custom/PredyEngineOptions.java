/*
 * Empty options type for an engine, with no fields or methods.
 */
package com.dalvario.custom;

public class PredyEngineOptions {
}
