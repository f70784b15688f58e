/*
 * Parses a text file of whitespace-separated frequency and time pairs into a TimeInState,
 * multiplying each time by a caller-given rate.
 */
package com.lorvodex.scalpel.cpu.util;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.scalpel.cpu.core.data.TimeInState;
import com.lorvodex.utils.annotation.TryCatchReviewed;

import java.io.BufferedReader;
import java.io.File;

import org.jetbrains.annotations.NotNull;

public class CpuPseudoReadUtil {
    @TryCatchReviewed
    @NotNull
    public static TimeInState readTimeInState(@NonNull File file, int rate) {
        // If PatchProxy handles the call, its result replaces the whole parse below.
        PatchProxyResult result = PatchProxy.proxy2Para(file, Integer.valueOf(rate), null, CpuPseudoReadUtil.class, 52041);
        if(result.isSupported) {
            return (TimeInState)result.result;
        } else {
            TimeInState timeInState = new TimeInState();

            // A missing file, a reader that cannot be opened and any parse failure all return the
            // shared TimeInState.INSTANCE instead of partial data.
            if (!file.exists()) {
                return TimeInState.INSTANCE;
            }

            BufferedReader reader = FileUtils.openBuffer(file);
            if (reader == null) {
                return TimeInState.INSTANCE;
            }

            // Reading stops at end of file or at the first empty line, so pairs after a blank line
            // are never read.
            try {
                String str;
                // Each line holds a frequency and the time spent at it
                while ((str = reader.readLine()) != null && !str.isEmpty()) {
                    // Splitting on runs of whitespace tolerates padding between tokens. Lines with
                    // fewer than two tokens are skipped, and tokens after the second are ignored.
                    String[] time = str.split("\\s+");
                    if (time.length < 2) {
                        continue;
                    }
                    Long freq = Long.parseLong(time[0]);
                    // Example: the line "2000000 150" with rate 10 stores time 1500 under
                    // frequency 2000000.
                    Long t = Long.parseLong(time[1]) * rate;
                    timeInState.putTime(freq, t);
                }

                return timeInState;
            } catch (Exception e) {
                CpuLogger.logErrorWithException("readCpuTimeInState failed", e);
                return TimeInState.INSTANCE;
            } finally {
                // Runs on every path after the reader opened, including the early returns and the
                // exception path.
                FileUtils.closeQuietly(reader);
            }
        }
    }
}
