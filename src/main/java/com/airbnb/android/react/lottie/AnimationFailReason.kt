/*
 * Declares an empty singleton object with no members or state.
 */
package com.airbnb.android.react.lottie

object AnimationFailReason
