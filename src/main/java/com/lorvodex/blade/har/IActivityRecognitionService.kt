/*
 * Declares the interface that ActivityRecognitionService implements; it has no members.
 */
package com.lorvodex.blade.har

interface IActivityRecognitionService {

}
