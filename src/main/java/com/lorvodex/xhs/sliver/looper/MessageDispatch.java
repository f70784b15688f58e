/*
 * Turns looper dispatch events into MessageCollector records. onLabelStart remembers the start
 * label and, once an earlier dispatch has set a reference point, reports the gap since then as
 * idle time. dispatchEnded parses the remembered label into target, callback and what, and records
 * it as a group. dispatchStarted records an android.os.Message directly as an end event and also
 * moves the idle reference point. Both dispatchEnded and dispatchStarted clear label afterwards.
 */
package com.lorvodex.xhs.sliver.looper;

import android.text.TextUtils;

import com.lorvodex.robust.PatchProxy;

import io.sentry.android.core.SentryLogcatAdapter;

public class MessageDispatch implements IMsgDispatch{

    /**
     * Number of characters dropped from the front of a label's target part before it is stored.
     */
    public static final int PREFIX_LENGTH = 21;

    public MessageCollector collector = new MessageCollector();

    public long labelWallStart = -1;
    public long labelCpuStart = -1;

    public String label;

    /**
     * Reference point for the next idle gap; stays -1 until dispatchStarted or dispatchEnded first
     * sets it.
     */
    public long dispatchStartWallTime = -1;

    public long dispatchStartCpuTime = -1;

    public MessageDispatch() {
    }

    public void dispatchStarted(long wallStart, long cpuStart, long dispatchDuration, long dispatchCpuDuration, android.os.Message message) {
        if(PatchProxy.proxyVoid5Para(new Long(wallStart), new Long(cpuStart), new Long(dispatchDuration), new Long(dispatchCpuDuration), message, this, com.lorvodex.xhs.sliver.looper.MessageDispatch.class, 23108)) {
            return;
        }
        dispatchStartWallTime = wallStart;
        dispatchStartCpuTime = cpuStart;

        collector.collectMessage(dispatchDuration, dispatchCpuDuration, message , true);

        label = "";
    }

    public void dispatchEnded(String lastLabel, long wallEnd, long cpuEnd, long duration, long durationCpu) {
        if(PatchProxy.proxyVoid5Para(lastLabel, new Long(wallEnd), new Long(cpuEnd), new Long(duration), new Long(durationCpu), this, com.lorvodex.xhs.sliver.looper.MessageDispatch.class, 23107)) {
            return;
        }
        // Ignored until some label start has been seen.
        if (labelWallStart == -1L) {
            return;
        }
        dispatchStartWallTime = wallEnd;
        dispatchStartCpuTime = cpuEnd;
        // Parses the label field saved by onLabelStart, then clears it below.
        parseAndCollect(duration, durationCpu, label, true);
        label = "";
    }

    public void onLabelStart(String label, long wallStart, long cpuStart) {
        if(PatchProxy.proxyVoid3Para(label, new Long(wallStart), new Long(cpuStart), this, com.lorvodex.xhs.sliver.looper.MessageDispatch.class, 23106)) {
            return;
        }
        this.label = label;
        labelWallStart = wallStart;
        labelCpuStart = cpuStart;

        if (dispatchStartWallTime != -1 && dispatchStartCpuTime != -1) {
            // For example, a previous end at 2000 and a new start at 2350 give 350 ms idle, which
            // collectIdle keeps because it exceeds 100.
            long idleDuration = wallStart - dispatchStartWallTime;
            long cpuDuration = cpuStart - dispatchStartCpuTime;
            collector.collectIdle(idleDuration, cpuDuration);
        }
    }

    public final void parseAndCollect(long wallDuration, long cpuDuration, String message, boolean isEnd) {
        if(PatchProxy.proxyVoid4Para(new Long(wallDuration), new Long(cpuDuration), message, new Boolean(isEnd), this, com.lorvodex.xhs.sliver.looper.MessageDispatch.class, 23109)) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            // The text after the last ": " must be an integer what; a non-numeric tail throws
            // NumberFormatException, which the catch logs.
            int index = message.lastIndexOf(": ");
            if (index == -1) {
                return;
            }
            String whatStr = message.substring(index + 2);
            int what = Integer.parseInt(whatStr);
            String head = message.substring(0, index);


            // The target ends at the last "}", and the callback begins two characters after it,
            // past the separator.
            int lastBracketPos = head.lastIndexOf("}");
            if (lastBracketPos == -1) {
                return;
            }
            String callback = head.substring(lastBracketPos + 2);
            // These substring calls throw when the head is too short, for example a target under
            // 21 characters. The catch then logs the label instead of recording it.
            String target = head.substring(0, lastBracketPos + 1).substring(PREFIX_LENGTH);

            collector.collectGroup(wallDuration, cpuDuration, what, callback, target, isEnd);
        } catch (Exception e) {
            SentryLogcatAdapter.e("MessageDispatch", "parseDispatchMessage: ", e);
        }
    }
}
