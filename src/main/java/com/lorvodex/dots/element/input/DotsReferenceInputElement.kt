/*
 * Wraps a reference component as an input element using its REFERENCE-typed params.
 */
package com.lorvodex.dots.element.input

class DotsReferenceInputElement(val reference: DotsReferenceComponent) : DotsInputElement(reference.toParams())
