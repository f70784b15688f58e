/*
 * Declares the voice gesture callbacks for listening start and stop, cancel, transcripts with
 * optional detail, errors and the listening-state query.
 */
package com.lorvodex.dots.input.feature

/** 语音手势层的回调。 */
public interface VoiceGestureCallbacks {
    public fun onListeningStart()
    public fun onListeningStop()
    public fun onCancel()
    public fun onTranscript(transcript: String, detail: String?)
    public fun onError()
    public fun isListening(): Boolean
}
