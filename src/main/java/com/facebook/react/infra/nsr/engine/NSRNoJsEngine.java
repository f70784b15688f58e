/*
 * Empty class, declaring no fields, constructors or methods.
 */
package com.facebook.react.infra.nsr.engine;

public class NSRNoJsEngine {
}
