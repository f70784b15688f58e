/*
 * Wraps a native editing track in a Java object: most public methods forward to a private native
 * method, passing the handle held in m_internalObject as the first argument. Each public method
 * first offers its arguments to PatchProxy together with a numeric id. When the returned result
 * reports isSupported, that result is cast and returned and nothing else in the body runs.
 * Otherwise invalidObject() is checked, directly or through a delegate, and a sentinel (-1, 0,
 * false or null) is returned without calling native code. The clip-wide filter methods use
 * getClipCount and getClipByIndex to apply one filter change to the track and to every clip in it.
 */
package com.lorvodex.library.videoedit;

import android.graphics.Bitmap;

import com.lorvodex.library.videoedit.zeus.filter.XavZeusBaseFilter;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.nio.ByteBuffer;

/**
 * invalidObject(), m_internalObject, addFilterWithFxSingleton and removeFilter are used here
 * without being declared, so they come from XavFilterOperations or its ancestors. That means track
 * and clip share the same filter operations.
 */
public class XavEditTrack extends XavFilterOperations {

    /**
     * Values getTrackType can report for a live track; an invalid track yields -1, which matches
     * neither constant.
     */
    public static final int TRACK_TYPE_VIDEO = 0;
    public static final int TRACK_TYPE_AUDIO = 1;

    /**
     * Log tag used only by the three clip-walking filter methods when getClipByIndex returns null.
     */
    private static final String TAG = "XavEditTrack";

    // Track info
    public int getTrackType() {
        // The cast unboxes result.result, so a supported result must be a non-null Integer; a null
        // would throw NullPointerException on unboxing, and another type would throw
        // ClassCastException.
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditTrack.class, 57736);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Returning before the native call keeps a stale or released handle away from native code.
        if (invalidObject()) {
            return -1;
        }
        return nativeGetTrackType(m_internalObject);
    }

    public int getTrackIndex() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditTrack.class, 57737);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // -1 signals an invalid track; otherwise the index comes straight from the native side.
        if (invalidObject()) {
            return -1;
        }
        return nativeGetTrackIndex(m_internalObject);
    }

    public boolean clear() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditTrack.class, 57738);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // false here cannot be told apart from a native clear that itself reports failure.
        if (invalidObject()) {
            return false;
        }
        return nativeClear(m_internalObject);
    }

    public int getClipCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditTrack.class, 57739);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Reporting zero clips for an invalid track means any loop bounded by this count does no
        // work.
        if (invalidObject()) {
            return 0;
        }
        return nativeGetClipCount(m_internalObject);
    }

    public XavEditClip getClipByIndex(int index) {
        // The index is boxed only for PatchProxy; no range check is done in Java, so an
        // out-of-range value goes to native code unchanged.
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, XavEditTrack.class, 57741);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        if (invalidObject()) {
            return null;
        }
        return nativeGetClipByIndex(m_internalObject, index);
    }

    public long getTrackDuration() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditTrack.class, 57743);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (invalidObject()) {
            // Zero, not -1, marks an invalid track here, unlike getTrackType and moveClip.
            return 0l;
        }
        return nativeGetTrackDuration(m_internalObject);
    }

    public XavEditClip findClipByPosition(long position) {
        // The position is forwarded without validation; a null result can mean either an invalid
        // track or no clip found by the native side.
        PatchProxyResult result = PatchProxy.proxy1Para(new Long(position), this, XavEditTrack.class, 57745);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        if (invalidObject()) {
            return null;
        }
        return nativeFindClipByPosition(m_internalObject, position);
    }

    public boolean splitClip(long position) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Long(position), this, XavEditTrack.class, 57746);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }
        // The split position is not checked in Java before reaching native code.
        return nativeSplitClip(m_internalObject, position);
    }

    /**
     * index and position map to the native srcIndex and dstTime parameters; the long result is
     * whatever the native side returns, and -1 is the Java-side value for an invalid track.
     */
    public long moveClip(int index, long position) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(index), new Long(position), this,
                XavEditTrack.class, 57747);
        if (result.isSupported) {
            return (Long) result.result;
        }
        if (invalidObject()) {
            return -1l;
        }
        return nativeMoveClip(m_internalObject, index, position);
    }

    public boolean deleteClip(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, XavEditTrack.class, 57757);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }
        // The index is forwarded unchecked; the boolean comes from the native delete.
        return nativeDeleteClip(m_internalObject, index);
    }

    public XavEditClip duplicateClip(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, XavEditTrack.class, 57748);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        if (invalidObject()) {
            return null;
        }
        // Returns null for an invalid track; otherwise returns the clip object produced by the
        // native duplicate.
        return nativeDuplicateClip(m_internalObject, index);
    }

    /**
     * Appending is expressed as insertion at position -1, so the invalid-track and clip-name
     * checks all happen in the four-argument insertClip.
     */
    public XavEditClip appendClip(String clipName, long startTime, long endTime) {
        PatchProxyResult result = PatchProxy.proxy3Para(clipName, new Long(startTime), new Long(endTime), this,
                XavEditTrack.class, 57749);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        return insertClip(clipName, startTime, endTime, -1);
    }
    /**
     * Traced: appendClip("a") calls appendClip("a", 0, -1), which calls insertClip("a", 0, -1, -1)
     * and then nativeInsertClip with those values.
     */
    public XavEditClip appendClip(String clipName) {
        PatchProxyResult result = PatchProxy.proxy1Para(clipName, this, XavEditTrack.class, 57753);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        return appendClip(clipName, 0, -1);
    }

    /**
     * Like appendClip, delegates with insert position -1, so validation lives in
     * insertAnimationClip.
     */
    public XavEditClip appendAnimationClip(String clipName, long startTime, long endTime) {
        PatchProxyResult result = PatchProxy.proxy3Para(clipName, new Long(startTime), new Long(endTime), this,
                XavEditTrack.class, 57752);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        return insertAnimationClip(clipName, startTime, endTime, -1);
    }

    /**
     * Uses the same startTime 0 and endTime -1 defaults as appendClip(String), but with the
     * caller's insert position.
     */
    public XavEditClip insertClip(String clipName, long insertPosition) {
        PatchProxyResult result = PatchProxy.proxy2Para(clipName, new Long(insertPosition), this,
                XavEditTrack.class, 57756);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        return insertClip(clipName, 0, -1, insertPosition);
    }
    public XavEditClip insertClip(String clipName, long startTime, long endTime, long insertPosition) {
        PatchProxyResult result = PatchProxy.proxy4Para(clipName, new Long(startTime), new Long(endTime),
                new Long(insertPosition), this, XavEditTrack.class, 57754);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        // Checks run in a fixed order: invalid track, null name, empty name; each returns null
        // before any native call.
        if (invalidObject()) {
            return null;
        }

        // The null test must precede isEmpty(), which would otherwise throw NullPointerException
        // for a null name.
        if (clipName == null) {
            return null;
        }

        if (clipName.isEmpty()) {
            return null;
        }

        return nativeInsertClip(m_internalObject, clipName, startTime, endTime, insertPosition);
    }

    /**
     * Applies the same three guards as insertClip, then calls the separate native animation-clip
     * entry point.
     */
    public XavEditClip insertAnimationClip(String clipName, long startTime, long endTime, long insertPosition) {
        PatchProxyResult result = PatchProxy.proxy4Para(clipName, new Long(startTime), new Long(endTime),
                new Long(insertPosition), this, XavEditTrack.class, 57755);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        if (invalidObject()) {
            return null;
        }

        if (clipName == null) {
            return null;
        }

        if (clipName.isEmpty()) {
            return null;
        }

        return nativeInsertAnimationClip(m_internalObject, clipName, startTime, endTime, insertPosition);
    }

    public int getVolume() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditTrack.class, 57760);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // 0 is returned for an invalid track; nativeGetVolume is static, so the handle is still
        // passed explicitly.
        if (invalidObject()) {
            return 0;
        }

        return nativeGetVolume(m_internalObject);

    }

    /**
     * Returns nothing; the boolean from nativeSetVolume is discarded, so callers get no indication
     * of whether the change took.
     */
    public void setVolume(int volume) {
        if (PatchProxy.proxyVoid1Para(new Integer(volume), this, XavEditTrack.class, 57759)) {
            return;
        }
        if (invalidObject()) {
            return;
        }

        nativeSetVolume(m_internalObject, volume);
    }

    public XavEditClip setFreezeFrameClip(long duration, long position) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Long(duration), new Long(position), this,
                XavEditTrack.class, 57758);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        if (invalidObject()) {
            return null;
        }
        // Rejects a negative duration and any position of zero or below. For example, duration 0
        // with position 1 reaches native code, while duration 500 with position 0 returns null.
        if (duration < 0 || position <= 0) {
            return null;
        }

        return nativeSetFreezeFrameClip(m_internalObject, duration, position);
    }

    /**
     * No Java check that startPosition precedes endPosition; both bounds and isRipple go to native
     * code as given.
     */
    public boolean deleteTrackRange(long startPosition, long endPosition, boolean isRipple) {
        PatchProxyResult result = PatchProxy.proxy3Para(new Long(startPosition), new Long(endPosition),
                new Boolean(isRipple), this, XavEditTrack.class, 57761);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }

        return nativeDeleteTrackRange(m_internalObject, startPosition, endPosition, isRipple);
    }

    /** add zeus filter to track
     *
     * @param filter
     * @return false if filter is null or invalid
     */
    public boolean addZeusFilter(XavZeusBaseFilter filter) {
        PatchProxyResult result = PatchProxy.proxy1Para(filter, this, XavEditTrack.class, 57779);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }

        // Short-circuit evaluation means a null filter is never dereferenced; only a live filter's
        // own handle, from getInternalObject(), is passed to native code.
        if (filter == null || filter.invalidObject()) {
            return false;
        }

        return nativeAddZeusFilter(m_internalObject, filter.getInternalObject());
    }

    public boolean clearTransitions() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditTrack.class, 57772);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }

        // Returns false for an invalid track; otherwise the native side reports the outcome.
        return nativeClearTransitions(m_internalObject);
    }

    /**
     * index and clipName are forwarded unchecked; null is returned only for an invalid track or by
     * the native side.
     */
    public XavEditTransition addTransition(int index, String clipName) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(index), clipName, this, XavEditTrack.class,
                57767);
        if (result.isSupported) {
            return (XavEditTransition) result.result;
        }
        if (invalidObject()) {
            return null;
        }

        return nativeAddTransition(m_internalObject, index, clipName);
    }

    public boolean removeTransition(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, XavEditTrack.class, 57768);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }
        // Removes the transition at the given index through native code; false also covers an
        // invalid track.
        return nativeRemoveTransition(m_internalObject, index);
    }

    public XavEditTransition getTransition(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, XavEditTrack.class, 57771);
        if (result.isSupported) {
            return (XavEditTransition) result.result;
        }
        if (invalidObject()) {
            return null;
        }
        // Looks up the transition at the given index; null for an invalid track.
        return nativeGetTransition(m_internalObject, index);
    }

    public boolean modifyTransition(int index, String clipName) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Integer(index), clipName, this, XavEditTrack.class,
                57770);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }
        // Replaces the transition at index with the named one; the name is not validated in Java.
        return nativeModifyTransition(m_internalObject, index, clipName);
    }

    /**
     * Creates one filter, attaches it to the track with the flag true, then attaches the same
     * object to every clip with the flag false, and returns it.
     */
    public XavEditFilter addFilterOnClip(String filterName) {
        PatchProxyResult result = PatchProxy.proxy1Para(filterName, this, XavEditTrack.class, 57787);
        if (result.isSupported) {
            return (XavEditFilter) result.result;
        }
        if (invalidObject()) {
            return null;
        }

        XavEditFilter filter = XavEditFilter.createFilter(filterName);
        addFilterWithFxSingleton(filter, true);

        // The clip count is read once before the loop, so the loop visits indices 0 to count-1 as
        // they stood at that moment.
        final int clipCount = getClipCount();
        for (int i = 0; i < clipCount; ++i) {
            XavFilterOperations clipAtIndex = getClipByIndex(i);
            if (clipAtIndex != null) {
                clipAtIndex.addFilterWithFxSingleton(filter, false);
            } else {
                // Returning null here does not undo earlier steps. For example, with 3 clips and
                // clip 1 missing, the track and clip 0 keep the filter, clip 2 never gets it, and
                // the caller receives null.
                XHSLog.errorAppLog(TAG, "Find clip by index " + i + " failed !!!");
                return null;
            }
        }

        return filter;
    }

    /**
     * Order is the reverse of addFilterOnClip: each clip drops the filter first with flags false,
     * false, and the track drops it last with true, true.
     */
    public boolean removeFilterOnClip(boolean isVideoFilter, int index) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Boolean(isVideoFilter), new Integer(index), this,
                XavEditTrack.class, 57788);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }
        final int clipCount = getClipCount();
        for (int i = 0; i < clipCount; ++i) {
            XavFilterOperations clipAtIndex = getClipByIndex(i);
            if (clipAtIndex != null) {
                clipAtIndex.removeFilter(isVideoFilter, index, false, false);
            } else {
                XHSLog.errorAppLog(TAG, "Find clip by index " + i + " failed !!!");
                // An early false leaves filters already removed from earlier clips gone, while the
                // track-level filter stays in place.
                return false;
            }
        }
        // The result of removeFilter is not checked, so reaching this point always yields true.
        removeFilter(isVideoFilter ,index,true,true);
        return true;
    }

    /**
     * Same clip-then-track order as the index overload, but the filter is identified by object
     * rather than position.
     */
    public boolean removeFilterOnClip(boolean isVideoFilter, XavEditFilter filter) {
        PatchProxyResult result = PatchProxy.proxy2Para(new Boolean(isVideoFilter), filter, this,
                XavEditTrack.class, 57789);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }
        final int clipCount = getClipCount();
        for (int i = 0; i < clipCount; ++i) {
            XavFilterOperations clipAtIndex = getClipByIndex(i);
            if (clipAtIndex != null) {
                clipAtIndex.removeFilter(isVideoFilter, filter, false, false);
            } else {
                XHSLog.errorAppLog(TAG, "Find clip by index " + i + " failed !!!");
                return false;
            }
        }
        // As in the index overload, true is returned without inspecting removeFilter's result.
        removeFilter(isVideoFilter, filter,true,true);
        return true;
    }

    public int getZeusFiltersCount() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditTrack.class, 57784);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (invalidObject()) {
            return 0;
        }

        // Returns 0 for an invalid track; otherwise the count comes from native code.
        return nativeGetZeusFiltersCount(m_internalObject);
    }

    public XavZeusBaseFilter getZeusFilter(int index) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(index), this, XavEditTrack.class, 57785);
        if (result.isSupported) {
            return (XavZeusBaseFilter) result.result;
        }
        if (invalidObject()) {
            return null;
        }

        // The index is not range-checked before the native lookup; null is returned for an invalid
        // track.
        return nativeGetZeusFilter(m_internalObject, index);
    }

    public int getZeusFilterIndex(XavZeusBaseFilter zeusFilter) {
        PatchProxyResult result = PatchProxy.proxy1Para(zeusFilter, this, XavEditTrack.class, 57786);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        if (invalidObject()) {
            return -1;
        }

        // -1 covers three cases alike: an invalid track, a null filter, or an invalid filter.
        if (zeusFilter == null || zeusFilter.invalidObject()) {
            return -1;
        }

        return nativeGetZeusFilterIndex(m_internalObject, zeusFilter.getInternalObject());
    }

    public void removeZeusFilter(XavZeusBaseFilter zeusFilter) {
        if (PatchProxy.proxyVoid1Para(zeusFilter, this, XavEditTrack.class, 57781)) {
            return;
        }
        if (invalidObject()) {
            return;
        }

        // A null or invalid filter is ignored silently; the method gives no result to show whether
        // anything was removed.
        if (zeusFilter == null || zeusFilter.invalidObject()) {
            return;
        }

        nativeRemoveZeusFilter(m_internalObject, zeusFilter.getInternalObject());
    }

    public void clearZeusFilters() {
        if (PatchProxy.proxyVoid0Para(this, XavEditTrack.class, 57783)) {
            return;
        }
        if (invalidObject()) {
            return;
        }

        // Silent no-op on an invalid track; otherwise native code clears the track's Zeus filters.
        nativeClearZeusFilters(m_internalObject);
    }

    public XavEditFilter addStickerAnimation(String filePath, int actionType) {
        PatchProxyResult result = PatchProxy.proxy2Para(filePath, new Integer(actionType), this,
                XavEditTrack.class, 57773);
        if (result.isSupported) {
            return (XavEditFilter) result.result;
        }
        if (invalidObject()) {
            return null;
        }

        // filePath and actionType go straight to native code; neither is checked against the
        // StickerActionType values.
        return nativeAddStickerAnimation(m_internalObject, filePath, actionType);
    }

    public boolean clearStickerAnimation() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, XavEditTrack.class, 57777);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }

        // Returns false for an invalid track; otherwise the native side reports the outcome.
        return nativeClearStickerAnimation(m_internalObject);
    }

    public boolean deleteStickerAnimation(int filterIndex) {
        PatchProxyResult result = PatchProxy.proxy1Para(new Integer(filterIndex), this, XavEditTrack.class, 57774);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (invalidObject()) {
            return false;
        }

        // filterIndex is forwarded unchecked to native code.
        return nativeDeleteStickerAnimation(m_internalObject, filterIndex);
    }

    /**
     * Plain holder of int constants; nothing in this class checks actionType against them before
     * the native call.
     */
    public static class StickerActionType {
        public static final int STICKER_ACTION_TYPE_SECTION = 1;
        public static final int STICKER_ACTION_TYPE_LOOP = 2;
    }

    /**
     * With nine arguments, the generic PatchProxy.proxy overload takes them as one Object[] in
     * parameter order. Unlike addSticker, only a start time is passed, with no end time.
     */
    public XavEditClip addImageSequence(String sequence, int filterWidth, int filterHeight, long startTime, float x, float y, float scaleX, float scaleY, int fps) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{sequence, new Integer(filterWidth),
                new Integer(filterHeight), new Long(startTime), new Float(x), new Float(y), new Float(scaleX),
                new Float(scaleY), new Integer(fps)}, this, XavEditTrack.class, 57766);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        if (invalidObject()) {
            return null;
        }

        return nativeAddImageSequence(m_internalObject, sequence, filterWidth, filterHeight, startTime, x, y, scaleX, scaleY, fps);
    }

    /**
     * Position, scale and fps are forwarded as given; no range checks happen in Java.
     */
    public XavEditClip addSticker(String path, long startTime, long endTime, float x, float y, float scaleX, float scaleY, int fps) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{path, new Long(startTime), new Long(endTime),
                new Float(x), new Float(y), new Float(scaleX), new Float(scaleY), new Integer(fps)}, this,
                XavEditTrack.class, 57765);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }
        if (invalidObject()) {
            return null;
        }
        return nativeAddSticker(m_internalObject, path, startTime, endTime, x, y, scaleX, scaleY, fps);
    }

    /**
     * The Bitmap is handed to native code without a Java-side null check.
     */
    public XavEditClip addBitmap(Bitmap bitmap, long startTime, long endTime, float x, float y, int fps) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bitmap, new Long(startTime), new Long(endTime),
                new Float(x), new Float(y), new Integer(fps)}, this, XavEditTrack.class, 57764);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }

        if (invalidObject()) {
            return null;
        }
        return nativeAddBitmap(m_internalObject, bitmap, startTime, endTime, x, y, fps);
    }

    /**
     * The buffer's size is not compared with width and height in Java; all values, including
     * filterType, go to native code unchanged.
     */
    public XavEditClip addObject(ByteBuffer buffer, int width, int height, int filterType, long startTime, long endTime, float x, float y, int fps) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer, new Integer(width), new Integer(height),
                new Integer(filterType), new Long(startTime), new Long(endTime), new Float(x), new Float(y),
                new Integer(fps)}, this, XavEditTrack.class, 57762);
        if (result.isSupported) {
            return (XavEditClip) result.result;
        }

        if (invalidObject()) {
            return null;
        }
        return nativeAddObject(m_internalObject, buffer, width, height, filterType, startTime, endTime, x, y, fps);
    }

    /**
     * For internal use only
     */

    private native XavEditClip nativeInsertClip(long editTrack, String clipName, long startTime, long endTime, long position);
    /**
     * Each native method takes the track handle as its first argument; the public wrappers above
     * pass m_internalObject there only after invalidObject() returns false.
     */
    private native XavEditClip nativeInsertAnimationClip(long editTrack, String clipName, long startTime, long endTime, long position);
    private native boolean nativeRemoveTransition(long editTrack, int index);
    private native XavEditClip nativeDuplicateClip(long editTrack, int index);
    private native long nativeMoveClip(long editTrack, int srcIndex, long dstTime);
    private native boolean nativeDeleteClip(long editTrack, int index);
    private native boolean nativeSplitClip(long editTrack, long time);
    private native XavEditClip nativeFindClipByPosition(long editTrack, long position);
    private native long nativeGetTrackDuration(long editTrack);
    private native XavEditClip nativeGetClipByIndex(long editTrack, int index);
    private native int nativeGetClipCount(long editTrack);
    private native boolean nativeClear(long editTrack);
    private native int nativeGetTrackIndex(long editTrack);
    private native int nativeGetTrackType(long editTrack);

    private native XavEditTransition nativeGetTransition(long editTrack, int index);
    private native boolean nativeModifyTransition(long editTrack, int index, String clipName);
    private native boolean nativeClearTransitions(long editTrack);
    private native XavEditTransition nativeAddTransition(long editTrack,int index, String clipName);

    /**
     * These two natives are static, so they depend only on the handle they receive and not on the
     * Java object.
     */
    private static native int nativeGetVolume(long editTrack);
    private static native boolean nativeSetVolume(long editTrack, int volume);

    private native XavEditClip nativeSetFreezeFrameClip(long editTrack, long startTime, long duration);

    private native boolean nativeDeleteTrackRange(long editTrack, long startTime, long endTime, boolean isRipple);

    private native boolean nativeAddZeusFilter(long editTrack, long zeusFilter);

    private native int nativeGetZeusFiltersCount(long editTrack);
    private native XavZeusBaseFilter nativeGetZeusFilter(long internalObject, int index);
    private native int nativeGetZeusFilterIndex(long internalObject, long zeusFilter);
    private native void nativeRemoveZeusFilter(long internalObject, long zeusFilter);
    private native void nativeClearZeusFilters(long internalObject);

    private native XavEditFilter nativeAddStickerAnimation(long internalObject, String filePath, int actionType);
    private native boolean nativeClearStickerAnimation(long internalObject);
    private native boolean nativeDeleteStickerAnimation(long internalObject, int filterIndex);

    /**
     * The four object-adding natives are static as well and receive the handle explicitly from the
     * public wrappers above.
     */
    private static native XavEditClip nativeAddImageSequence(long internalObject, String sequence, int filterWidth, int filterHeight, long startTime, float x, float y, float scaleX, float scaleY, int fps);
    private static native XavEditClip nativeAddSticker(long internalObject, String path, long startTime, long endTime, float x, float y, float scaleX, float scaleY, int fps);
    private native static XavEditClip nativeAddBitmap(long internalObject, Bitmap bitmap, long startTime, long endTime, float x, float y, int fps);
    private native static XavEditClip nativeAddObject(long internalObject, ByteBuffer buffer, int width, int height, int filterType, long startTime, long endTime, float x, float y, int fps);
    }
