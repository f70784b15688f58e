/*
 * Declares the single callback handed to the muxer for a finished recording.
 */
package com.lorvodex.render.encoder;

public interface VideoRecordCallback
{
    void onRecordFinished();
}
