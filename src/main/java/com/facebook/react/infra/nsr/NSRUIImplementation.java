/*
 * Declares an empty class with no fields or methods.
 */
package com.facebook.react.infra.nsr;

public class NSRUIImplementation {
}
