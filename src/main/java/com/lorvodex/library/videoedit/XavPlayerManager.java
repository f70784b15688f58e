/*
 * Keeps one process-wide pool of XavAVPlayer objects so players are reused instead of recreated.
 * tryCreatePlayer hands out an idle player with a matching flag, or adds a new one, and marks it
 * in use. tryReleasePlayer only clears that mark and leaves the player pooled. After each hand-out
 * the pool is trimmed toward three entries by destroying idle players, and releaseAllPlayer
 * destroys and empties the whole pool.
 */
package com.lorvodex.library.videoedit;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class XavPlayerManager {
    public static final String TAG = "XavPlayerManager";
    /**
     * The synchronized methods and the unlocked releaseAllPlayer both touch this queue, so it is a
     * concurrent queue.
     */
    private ConcurrentLinkedQueue<XavAVPlayer> mPlayerQueue = new ConcurrentLinkedQueue<>();
    private static final int MAX_PLAYER_CACHE_SIZE = 3;
    // make construction private
    private XavPlayerManager() {
    }

    public static XavPlayerManager getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(null, XavPlayerManager.class, 58069);
        if (proxyResult.isSupported) {
            return (XavPlayerManager) proxyResult.result;
        }
        return XavPlayerManagerInner.instance; // factory get instance
    }

    /**
     * Clean up unused player cache when count exceeds limit
     * Keeps maximum of 3 player instances in the queue
     * Only cleans up players that are not currently in use
     */
    private void cleanupUnusedPlayersIfNeeded() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerManager.class, 58078)) {
            return;
        }
        // Busy players are never removed, so the queue can stay above three while more than three
        // are in use. Example: five players with three idle loses the first two idle ones in queue
        // order, which leaves three.
        if (mPlayerQueue.size() <= MAX_PLAYER_CACHE_SIZE) {
            XHSLog.debugAppLog(TAG, "cleanupUnusedPlayersIfNeeded: queue size: " + mPlayerQueue.size());
            return;
        }

        // Iterate through the queue and remove unused players
        Iterator<XavAVPlayer> iterator = mPlayerQueue.iterator();
        int removedCount = 0;
        // The size test stops removal as soon as the limit is reached, so only the earliest-queued
        // idle players beyond it are destroyed.
        while (iterator.hasNext() && mPlayerQueue.size() > MAX_PLAYER_CACHE_SIZE) {
            XavAVPlayer player = iterator.next();
            if (!player.mIsUsing) {
                // Clean up this unused player
                XHSLog.debugAppLog(TAG, "Cleaning up unused player with flag: 0x" + Integer.toHexString(player.getFlag())
                        + " (queue size: " + mPlayerQueue.size() + ")");

                player.destroy();
                iterator.remove();
                removedCount++;
            }
        }

        if (removedCount > 0) {
            XHSLog.debugAppLog(TAG, "Cleaned up " + removedCount + " unused player(s), current queue size: " + mPlayerQueue.size());
        }
    }

    public void releaseAllPlayer() {
        if (PatchProxy.proxyVoid0Para(this, XavPlayerManager.class, 58081)) {
            return;
        }
        // Polls until empty. The null check covers another thread draining the queue in between,
        // since this method holds no lock.
        while (!mPlayerQueue.isEmpty()) {
            XHSLog.debugAppLog(TAG, "releaseAllPlayer: queue size: " + mPlayerQueue.size());
            XavAVPlayer player = mPlayerQueue.poll();
            if (player != null) {
                player.destroy();
            }
        }
    }

    public synchronized XavAVPlayer tryCreatePlayer(int flag) {

        PatchProxyResult proxyResult = PatchProxy.proxy1Para(flag, this, XavPlayerManager.class, 58071);
        if (proxyResult.isSupported) {
            return (XavAVPlayer) proxyResult.result;
        }

        XavAVPlayer player = null;
        // Reuse needs both an idle player and an exact flag match, and the first such player in
        // queue order wins.
        for (XavAVPlayer p : mPlayerQueue) {
            if (!p.mIsUsing && p.getFlag() == flag) {
                XHSLog.debugAppLog(TAG, "tryCreatePlayer: reused player with flag: 0x" + Integer.toHexString(flag));
                player = p;
                break;
            }
        }
        if (player == null) {
            player = new XavAVPlayer(flag);
            mPlayerQueue.add(player);
            XHSLog.debugAppLog(TAG, "Created new player with flag: 0x" + Integer.toHexString(flag));
        } else {
            XHSLog.debugAppLog(TAG, "Reused existing player with flag: 0x" + Integer.toHexString(flag));
        }
        // The player is marked in use before cleanup runs, so trimming can never destroy the
        // player about to be returned.
        player.mIsUsing = true;
        cleanupUnusedPlayersIfNeeded();
        return player;
    }

    public synchronized void tryReleasePlayer(XavAVPlayer player) {
        if (PatchProxy.proxyVoid1Para(player, this, XavPlayerManager.class, 58076)) {
            return;
        }

        // The player is neither destroyed nor removed. It stays pooled for reuse until a later
        // cleanup or releaseAllPlayer destroys it, and it must be non-null here.
        player.mIsUsing = false;
        XHSLog.debugAppLog(TAG, "tryReleasePlayer: released player with flag: 0x" + Integer.toHexString(player.getFlag()));
    }


    // lazy holder for the singleton instance
    public static class XavPlayerManagerInner {
        /**
         * The JVM initializes this holder class on first access from getInstance, which creates
         * the instance lazily and once, without explicit locking.
         */
        private static final XavPlayerManager instance = new XavPlayerManager();

        private XavPlayerManagerInner() {
        }
    }
}
