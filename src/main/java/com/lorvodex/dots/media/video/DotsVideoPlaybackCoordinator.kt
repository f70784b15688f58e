/*
 * Decides which registered video card's player session may play, keeping at most one owner and at
 * most one suspended owner under one lock. Cards register weakly held sessions together with an
 * appearance, an auto-play flag and a mute flag. Manual requests, automatic selection and resuming
 * a suspended owner all go through requestPlayback. It claims ownership under the lock, then
 * pauses the previous session and mutes and plays the target outside the lock, re-checking
 * ownership after each session call. Changes that can free the slot call drainPendingUpdates,
 * which reruns automatic selection until no further request arrives during a pass.
 */
package com.lorvodex.dots.media.video

import com.lorvodex.chat_agent.service.ChatAgentConsumerService
import java.lang.ref.WeakReference

/**
 * Dots 专用视频播放调度器。
 */
class DotsVideoPlaybackCoordinator : ChatAgentConsumerService {

    /**
     * Records how the current owner got the slot: MANUAL from requestManualPlayback, AUTOMATIC
     * from selectAutomaticPlayback, TRANSIENT_RESUME from canResumeSuspended. Automatic selection
     * only ever replaces or refreshes AUTOMATIC owners.
     */
    private enum class OwnerSource {
        MANUAL,
        AUTOMATIC,
        TRANSIENT_RESUME,
    }

    /**
     * Outcome of claimPlayback under the lock. Granted carries what is needed to undo the claim;
     * Denied carries the result handed straight back to the caller.
     */
    private sealed interface ClaimResult {
        data class Granted(val claim: PlaybackClaim) : ClaimResult
        data class Denied(val result: DotsVideoPlaybackRequestResult) : ClaimResult
    }

    /**
     * Per-card registration. The session is held weakly, and pruneStaleEntries drops the entry
     * once the session is collected. appearance only ever holds a value that passed
     * validAppearance, or null after markOffscreen.
     */
    private data class Entry(
        val session: WeakReference<DotsVideoPlayerSession>,
        var appearance: DotsVideoPlaybackAppearance?,
        var automaticPlaybackEnabled: Boolean,
        var muted: Boolean,
    )

    /**
     * The card allowed to play. appearance is copied from the entry at claim time so isNewerThan
     * can compare automatic challengers against it. automaticStartConfirmed becomes true on the
     * first confirmAutomaticStart and survives only AUTOMATIC re-claims of the same card.
     */
    private data class Owner(
        val cardId: String,
        val session: WeakReference<DotsVideoPlayerSession>,
        val appearance: DotsVideoPlaybackAppearance?,
        val source: OwnerSource,
        val startedAutomatically: Boolean,
        val automaticStartConfirmed: Boolean,
    )

    /**
     * A former owner paused for BACKGROUND or OPEN_DETAIL that may resume. snapshot stays null
     * until suspendOwner has paused the session and read a valid snapshot, and a TRANSIENT_RESUME
     * claim is denied while it is null.
     */
    private data class SuspendedOwner(
        val cardId: String,
        val session: WeakReference<DotsVideoPlayerSession>,
        val muted: Boolean,
        val startedAutomatically: Boolean,
        val snapshot: DotsVideoPlaybackSnapshot?,
    )

    /**
     * Captured before a claim changes the owner, so that rollbackClaim can restore the previous
     * owner, the suspended owner and the target's mute flag if pausing the previous session fails.
     */
    private data class PlaybackClaim(
        val previousOwner: Owner?,
        val previousSession: DotsVideoPlayerSession?,
        val previousSuspendedOwner: SuspendedOwner?,
        val targetPreviousMuted: Boolean,
    )

    /**
     * Guards every mutable field below. Player session methods are only called after the lock is
     * released.
     */
    private val lock = Any()
    /**
     * Set once by releaseAll and never cleared.
     */
    private var released = false
    /**
     * Keyed by card id. Replacing a card's value keeps its original insertion position, so
     * candidates are always built in first-registration order.
     */
    private val entries = LinkedHashMap<String, Entry>()
    private val automaticPlaybackPolicy = DotsVideoAutomaticPlaybackPolicy()
    private var owner: Owner? = null
    private var suspendedOwner: SuspendedOwner? = null
    /**
     * draining marks a running drainPendingUpdates loop. A call arriving meanwhile only sets
     * redrainRequested, so one loop runs at a time and picks the request up with another pass.
     */
    private var draining = false
    private var redrainRequested = false

    /**
     * Registers a card or updates it. With the same live session, the flags change in place. With
     * a different session, the entry is replaced and the old session is paused outside the lock. A
     * non-automatic owner of the card is dropped, while an AUTOMATIC owner is kept so a later
     * selection pass can move it onto the new session.
     */
    fun registerCard(
        cardId: String,
        session: DotsVideoPlayerSession,
        appearance: DotsVideoPlaybackAppearance?,
        automaticPlaybackEnabled: Boolean,
        muted: Boolean,
    ) {
        // Blank ids are ignored here, and getEntry also rejects them.
        if (cardId.isBlank()) return
        val cleanupSession = synchronized(lock) {
            // Returning from inside the synchronized block leaves registerCard entirely, so no
            // drain runs after release.
            if (released) return
            val validAppearance = validAppearance(appearance)
            val previousEntry = entries[cardId]
            val previousSession = previousEntry?.session?.get()
            // The comparison is by identity. A collected previous session reads as null, so the
            // entry is replaced.
            if (previousEntry != null && previousSession === session) {
                previousEntry.appearance = validAppearance
                previousEntry.automaticPlaybackEnabled = automaticPlaybackEnabled
                previousEntry.muted = muted
            } else {
                entries[cardId] = Entry(WeakReference(session), validAppearance, automaticPlaybackEnabled, muted)
                // The owner held the old session. MANUAL and TRANSIENT_RESUME owners lose the
                // slot, but an AUTOMATIC owner stays so samePositionRefresh can re-claim the card
                // with the new session.
                if (owner?.cardId == cardId && owner?.source != OwnerSource.AUTOMATIC) owner = null
                suspendedOwner?.takeIf { it.cardId == cardId }?.let {
                    // The suspension and its snapshot move to the new session. canResumeSuspended
                    // later checks that the new session reports the same note id.
                    suspendedOwner = it.copy(session = WeakReference(session))
                }
            }
            if (automaticPlaybackEnabled) automaticPlaybackPolicy.isTracked(validAppearance)
            pruneStaleEntries()
            // Only a different, still-live previous session is handed out for pausing. For the
            // same session this yields null.
            previousSession?.takeIf { it !== session }
        }
        // A failing pause is ignored; the old session has already been replaced in the map.
        cleanupSession?.let { runCatching { it.pauseFor(DotsVideoPauseReason.OTHER_CARD_STARTED) } }
        drainPendingUpdates()
    }

    fun refreshAutomaticPlayback() {
        drainPendingUpdates()
    }

    /**
     * Only the current owner's live session can be muted, and only if it is expectedSession when
     * one is given. If setMuted throws, the card's ownership is dropped and the method returns
     * false.
     */
    fun setCardMuted(cardId: String, muted: Boolean, expectedSession: DotsVideoPlayerSession?): Boolean {
        val target = synchronized(lock) {
            val entry = getEntry(cardId) ?: return false
            val currentOwner = owner?.takeIf { it.cardId == cardId } ?: return false
            val active = entry.session.get() ?: return false
            if (expectedSession != null && active !== expectedSession) return false
            if (currentOwner.session.get() !== active) return false
            entry.muted = muted
            active
        }
        if (runCatching { target.setMuted(muted) }.isSuccess) return true
        removeCardSession(cardId, target)
        return false
    }

    /**
     * Drops the owner and the suspended owner, resets the policy and clears every appearance. No
     * card qualifies for automatic playback again until it re-registers with a valid appearance.
     * No drain follows.
     */
    fun markOffscreen() {
        val targets = synchronized(lock) {
            if (released) return
            // distinct keeps one session from being paused twice if the owner and the suspended
            // owner name the same card.
            val result = listOfNotNull(owner?.cardId, suspendedOwner?.cardId)
                .distinct()
                .mapNotNull { entries[it]?.session?.get() }
            owner = null
            suspendedOwner = null
            automaticPlaybackPolicy.reset()
            entries.values.forEach { it.appearance = null }
            result
        }
        targets.forEach { runCatching { it.pauseFor(DotsVideoPauseReason.OFFSCREEN) } }
    }

    fun requestManualPlayback(cardId: String, muted: Boolean): Boolean {
        return requestPlayback(cardId, muted, OwnerSource.MANUAL) == DotsVideoPlaybackRequestResult.GRANTED
    }

    /**
     * Reads the session under the lock, checks it outside, claims under the lock, then pauses,
     * mutes and plays outside. Another thread can claim the slot between these steps, so
     * isOwnerBound is re-checked after each session call. Losing the slot yields RETRYABLE_DENIED
     * without undoing anything.
     */
    private fun requestPlayback(
        cardId: String,
        muted: Boolean,
        source: OwnerSource,
    ): DotsVideoPlaybackRequestResult {
        val session = synchronized(lock) {
            // A missing entry or a collected session gives RELEASED after releaseAll and
            // RETRYABLE_DENIED otherwise.
            getEntry(cardId)?.session?.get()
                ?: return if (released) {
                    DotsVideoPlaybackRequestResult.RELEASED
                } else {
                    DotsVideoPlaybackRequestResult.RETRYABLE_DENIED
                }
        }
        // isPlayable returns the session's isPlaying. A false value or a throwing read denies
        // every source.
        if (!isPlayable(session)) return DotsVideoPlaybackRequestResult.RETRYABLE_DENIED
        // Automatic requests also need isPrepared to be true.
        if (source == OwnerSource.AUTOMATIC && !isAutoPlayable(session)) {
            return DotsVideoPlaybackRequestResult.RETRYABLE_DENIED
        }
        val claim = synchronized(lock) { claimPlayback(cardId, session, muted, source) }
        val granted = when (claim) {
            is ClaimResult.Denied -> return claim.result
            is ClaimResult.Granted -> claim.claim
        }
        // Only a previous owner on a different card has a session here. If pausing it throws, the
        // claim is rolled back so that owner can keep the slot.
        granted.previousSession?.let { previousSession ->
            val paused = runCatching { previousSession.pauseFor(DotsVideoPauseReason.OTHER_CARD_STARTED) }.isSuccess
            if (!paused) {
                rollbackClaim(cardId, session, granted)
                return DotsVideoPlaybackRequestResult.RETRYABLE_DENIED
            }
        }
        if (!isOwnerBound(cardId, session)) return DotsVideoPlaybackRequestResult.RETRYABLE_DENIED
        if (!runCatching { session.setMuted(muted) }.isSuccess) {
            // A throwing setMuted drops this card's ownership and suspension. removeCardSession
            // drains only if the card still owned the slot.
            removeCardSession(cardId, session)
            return DotsVideoPlaybackRequestResult.RETRYABLE_DENIED
        }
        if (!isOwnerBound(cardId, session)) return DotsVideoPlaybackRequestResult.RETRYABLE_DENIED
        if (!runCatching { session.play() }.isSuccess) {
            removeCardSession(cardId, session)
            return DotsVideoPlaybackRequestResult.RETRYABLE_DENIED
        }
        return if (isOwnerBound(cardId, session)) {
            DotsVideoPlaybackRequestResult.GRANTED
        } else {
            DotsVideoPlaybackRequestResult.RETRYABLE_DENIED
        }
    }

    /**
     * Runs with the lock held. It validates the claim for its source and, if granted, makes the
     * card the owner, clears the suspended owner and stores the new mute flag. Example: card B
     * claims AUTOMATIC while card A is the AUTOMATIC owner. The claim is denied unless
     * isNewerThan(B's appearance, A's appearance) is true. If it is true, A becomes previousOwner
     * and requestPlayback pauses A's session.
     */
    private fun claimPlayback(
        cardId: String,
        session: DotsVideoPlayerSession,
        muted: Boolean,
        source: OwnerSource,
    ): ClaimResult {
        if (released) return ClaimResult.Denied(DotsVideoPlaybackRequestResult.RELEASED)
        pruneStaleEntries()
        val entry = entries[cardId]
            ?: return ClaimResult.Denied(DotsVideoPlaybackRequestResult.RETRYABLE_DENIED)
        if (entry.session.get() !== session) return ClaimResult.Denied(DotsVideoPlaybackRequestResult.RETRYABLE_DENIED)
        val currentOwner = owner
        // Automatic claims never take over from a manual, resuming or suspended owner.
        if (source == OwnerSource.AUTOMATIC) {
            // The current automatic owner may re-claim even after its auto-play flag was turned
            // off, and it skips the isSkippable check.
            val ownsCurrentSlot = currentOwner?.cardId == cardId &&
                currentOwner.source == OwnerSource.AUTOMATIC
            val capturedAppearance = validAppearance(entry.appearance)
            // A null or invalid appearance always denies an automatic claim.
            if ((!entry.automaticPlaybackEnabled && !ownsCurrentSlot) || capturedAppearance == null) {
                return ClaimResult.Denied(DotsVideoPlaybackRequestResult.RETRYABLE_DENIED)
            }
            automaticPlaybackPolicy.isTracked(capturedAppearance)
            if (!ownsCurrentSlot && automaticPlaybackPolicy.isSkippable(capturedAppearance)) {
                // OBSOLETE, unlike the retryable denials, is returned only when the policy reports
                // the appearance as skippable.
                return ClaimResult.Denied(DotsVideoPlaybackRequestResult.OBSOLETE)
            }
            if (
                currentOwner?.source == OwnerSource.AUTOMATIC &&
                currentOwner.cardId != cardId &&
                !automaticPlaybackPolicy.isNewerThan(capturedAppearance, currentOwner.appearance)
            ) {
                return ClaimResult.Denied(DotsVideoPlaybackRequestResult.RETRYABLE_DENIED)
            }
            if (
                suspendedOwner != null ||
                currentOwner?.source == OwnerSource.MANUAL ||
                currentOwner?.source == OwnerSource.TRANSIENT_RESUME
            ) {
                return ClaimResult.Denied(DotsVideoPlaybackRequestResult.RETRYABLE_DENIED)
            }
        }
        // A resume needs the suspended owner to be this very card and session, with a snapshot
        // already stored.
        if (source == OwnerSource.TRANSIENT_RESUME) {
            val pending = suspendedOwner
            if (pending?.cardId != cardId || pending.session.get() !== session || pending.snapshot == null) {
                return ClaimResult.Denied(DotsVideoPlaybackRequestResult.RETRYABLE_DENIED)
            }
        }
        // A re-claim of the same card has no previous owner, so nothing gets paused.
        val previousOwner = currentOwner?.takeIf { it.cardId != cardId }
        val previousSession = previousOwner?.session?.get()
        val claim = PlaybackClaim(
            previousOwner = previousOwner,
            previousSession = previousSession,
            previousSuspendedOwner = suspendedOwner,
            targetPreviousMuted = entry.muted,
        )
        // Confirmation is carried over only when an AUTOMATIC owner re-claims its own card as
        // AUTOMATIC. Every other claim starts unconfirmed.
        val keepAutomaticConfirmation =
            source == OwnerSource.AUTOMATIC &&
                currentOwner?.cardId == cardId &&
                currentOwner.source == OwnerSource.AUTOMATIC
        owner = Owner(
            cardId = cardId,
            session = WeakReference(session),
            appearance = entry.appearance,
            source = source,
            startedAutomatically = source == OwnerSource.AUTOMATIC ||
                (source == OwnerSource.TRANSIENT_RESUME && suspendedOwner?.startedAutomatically == true),
            automaticStartConfirmed = keepAutomaticConfirmation && currentOwner?.automaticStartConfirmed == true,
        )
        // Any granted claim discards the suspended owner and its snapshot. For AUTOMATIC claims it
        // is already null, because those are denied while one exists.
        suspendedOwner = null
        entry.muted = muted
        return ClaimResult.Granted(claim)
    }

    /**
     * Undoes the claim only if this card and session still own the slot and the entry still holds
     * that session. The previous owner comes back only while its card's entry still holds the
     * previous session; otherwise owner becomes null.
     */
    private fun rollbackClaim(
        cardId: String,
        target: DotsVideoPlayerSession,
        claim: PlaybackClaim,
    ) {
        synchronized(lock) {
            if (released) return
            owner?.takeIf { it.cardId == cardId && it.session.get() === target } ?: return
            val currentTarget = entries[cardId]?.session?.get()
            if (currentTarget !== target) return
            entries[cardId]?.muted = claim.targetPreviousMuted
            owner = claim.previousOwner
                ?.takeIf { entries[it.cardId]?.session?.get() === claim.previousSession }
            suspendedOwner = claim.previousSuspendedOwner
        }
    }

    /**
     * Returns true whenever the card and session own the slot and nothing is released, and then
     * drains. The first confirmation of an AUTOMATIC owner pauses other cards whose stableId the
     * policy reports as eligible for the owner's appearance. It then marks the owner confirmed, so
     * later calls pause nothing more.
     */
    fun confirmAutomaticStart(cardId: String, session: DotsVideoPlayerSession): Boolean {
        var sessionsToPause: List<DotsVideoPlayerSession> = emptyList()
        val found = synchronized(lock) {
            pruneStaleEntries()
            val entry = entries[cardId] ?: return@synchronized false
            if (entry.session.get() !== session) return@synchronized false
            val currentOwner = owner ?: return@synchronized false
            if (currentOwner.cardId != cardId || currentOwner.session.get() !== session) {
                return@synchronized false
            }
            if (released) return@synchronized false
            if (currentOwner.source == OwnerSource.AUTOMATIC && !currentOwner.automaticStartConfirmed) {
                val eligibleIds = automaticPlaybackPolicy.collectEligibleIds(entry.appearance)
                sessionsToPause = collectSessionsByType(eligibleIds, cardId)
                owner = currentOwner.copy(automaticStartConfirmed = true)
            }
            true
        }
        pauseSessions(sessionsToPause)
        if (found) drainPendingUpdates()
        return found
    }

    /**
     * Collects the live sessions of cards whose current appearance has a stableId in eligibleIds,
     * skipping one card. Cards with a null appearance never match.
     */
    private fun collectSessionsByType(eligibleIds: Set<String>, excludeCardId: String): List<DotsVideoPlayerSession> {
        if (eligibleIds.isEmpty()) return emptyList()
        return entries.mapNotNull { (id, entry) ->
            if (id == excludeCardId) return@mapNotNull null
            if (entry.appearance?.stableId in eligibleIds) {
                entry.session.get()
            } else {
                null
            }
        }
    }

    private fun pauseSessions(sessions: List<DotsVideoPlayerSession>) {
        // Uses plain pause rather than pauseFor, and ignores failures.
        sessions.forEach { runCatching { it.pause() } }
    }

    /**
     * Clears the card's ownership and suspension but keeps its entry, so the card can be chosen
     * again. A non-null session must match the entry's session. The drain runs only if the card
     * owned the slot.
     */
    fun removeCardSession(cardId: String, session: DotsVideoPlayerSession?) {
        synchronized(lock) {
            val entry = getEntry(cardId) ?: return
            if (session != null && entry.session.get() !== session) return
            val ownedActive = owner?.cardId == cardId
            removeOwnership(cardId)
            ownedActive
        }.let { ownedActive -> if (ownedActive) drainPendingUpdates() }
    }

    /**
     * Removes the entry and ownership, then outside the lock reads a snapshot before calling
     * release. Returns null when released, unregistered or mismatched. It also returns null if the
     * session was already collected, although the entry is still removed in that case.
     */
    fun unregisterCard(
        cardId: String,
        expectedSession: DotsVideoPlayerSession? = null,
        release: Boolean = true,
    ): DotsVideoPlaybackSnapshot? {
        val (target, ownedActive) = synchronized(lock) {
            if (released) return null
            val entry = entries[cardId] ?: return null
            val current = entry.session.get()
            if (expectedSession != null && current !== expectedSession) return null
            entries.remove(cardId)
            val wasOwner = owner?.cardId == cardId
            removeOwnership(cardId)
            current?.let { it to wasOwner }
        } ?: return null
        val snapshot = safeSnapshot(target)
        if (release) runCatching { target.release() }
        if (ownedActive) drainPendingUpdates()
        return snapshot
    }

    /**
     * Pauses a card for the given reason. An owner loses the slot: BACKGROUND or OPEN_DETAIL turn
     * it into the suspended owner, and any other reason clears the suspension. A USER pause of an
     * automatically started owner also pauses the cards from collectIdsUpToLast. An OFFSCREEN
     * pause of an owner drains so another card can take over.
     */
    fun suspendOwner(
        cardId: String,
        reason: DotsVideoPauseReason,
        expectedSession: DotsVideoPlayerSession? = null,
    ): DotsVideoPlaybackSnapshot? {
        val target: DotsVideoPlayerSession
        val eligibleIds: List<DotsVideoPlayerSession>
        val suspended: SuspendedOwner?
        val markOffscreen: Boolean
        synchronized(lock) {
            val entry = getEntry(cardId) ?: return null
            target = entry.session.get() ?: return null
            if (expectedSession != null && target !== expectedSession) return null
            val currentOwner = owner?.takeIf { it.cardId == cardId }
            eligibleIds = if (currentOwner != null && reason == DotsVideoPauseReason.USER && currentOwner.startedAutomatically) {
                collectSessionsByType(automaticPlaybackPolicy.collectIdsUpToLast(), cardId)
            } else {
                emptyList()
            }
            if (currentOwner != null) {
                owner = null
                suspended = if (isSuspendingReason(reason)) {
                    SuspendedOwner(cardId, WeakReference(target), entry.muted, currentOwner.startedAutomatically, null)
                        .also { suspendedOwner = it }
                } else {
                    suspendedOwner = null
                    null
                }
                markOffscreen = reason == DotsVideoPauseReason.OFFSCREEN
            } else {
                // A non-owner keeps its suspension for suspending reasons. For example, a second
                // BACKGROUND pause of an already suspended card only pauses it again and returns
                // null, leaving the stored snapshot as it was.
                if (!isSuspendingReason(reason) && suspendedOwner?.cardId == cardId) suspendedOwner = null
                suspended = null
                markOffscreen = false
            }
        }
        // Snapshot read and pause run outside the lock.
        val snapshot = if (suspended != null) safeSnapshot(target) else null
        val paused = runCatching { target.pauseFor(reason) }.isSuccess
        // A failed pause drops the card's ownership and suspension. The block below then also
        // refuses to store a snapshot.
        if (!paused) removeCardSession(cardId, target)
        synchronized(lock) {
            // The check is by identity, so a suspended owner that another thread replaced or
            // cleared in the meantime is left untouched.
            if (suspended != null && suspendedOwner === suspended) {
                // Keep the resume snapshot only if the pause succeeded.
                suspendedOwner = if (paused && snapshot != null) {
                    suspended.copy(snapshot = snapshot)
                } else {
                    null
                }
            }
        }
        eligibleIds.forEach { runCatching { it.pause() } }
        if (markOffscreen) drainPendingUpdates()
        return snapshot
    }

    /**
     * Targets the owner's card first, and otherwise the suspended owner's card.
     */
    fun suspendCurrent(reason: DotsVideoPauseReason): DotsVideoPlaybackSnapshot? {
        val cardId = synchronized(lock) {
            if (released) return null
            owner?.cardId ?: suspendedOwner?.cardId
        } ?: return null
        return suspendOwner(cardId = cardId, reason = reason)
    }

    /**
     * Reads snapshots outside the lock in registration order and returns the first valid one that
     * matches the note id.
     */
    fun findSnapshotByNoteId(noteId: String): DotsVideoPlaybackSnapshot? {
        if (noteId.isBlank()) return null
        val candidates = synchronized(lock) {
            pruneStaleEntries()
            entries.values.mapNotNull { it.session.get() }
        }
        return candidates
            .asSequence()
            .mapNotNull(::safeSnapshot)
            .firstOrNull { it.noteId == noteId }
    }

    fun getOwnerCardId(): String? {
        return synchronized(lock) {
            // Pruning drops a non-automatic owner whose session was collected, but an automatic
            // owner survives it.
            pruneStaleEntries()
            owner?.cardId
        }
    }

    /**
     * Actually attempts the resume and returns true only if playback was granted. A collected
     * session clears the suspension. The session must report isPlaying and the same note id as the
     * stored snapshot.
     */
    fun canResumeSuspended(): Boolean {
        val expected = synchronized(lock) {
            if (released) return false
            suspendedOwner
        } ?: return false
        val expectedSession = expected.session.get()
        if (expectedSession == null) {
            synchronized(lock) {
                // The suspension is cleared only if it is still the one that was read, so a newer
                // suspension is not lost.
                if (suspendedOwner === expected) suspendedOwner = null
            }
            return false
        }
        val expectedSnapshot = expected.snapshot ?: return false
        if (!isPlayable(expectedSession)) return false
        val currentSnapshot = safeSnapshot(expectedSession) ?: return false
        if (currentSnapshot.noteId != expectedSnapshot.noteId) return false
        return requestPlayback(
            cardId = expected.cardId,
            muted = expected.muted,
            source = OwnerSource.TRANSIENT_RESUME,
        ) == DotsVideoPlaybackRequestResult.GRANTED
    }

    /**
     * The owner, the owner's session and the entry's session must all agree. requestPlayback
     * checks this between its calls made outside the lock.
     */
    private fun isOwnerBound(cardId: String, session: DotsVideoPlayerSession): Boolean {
        return synchronized(lock) {
            !released &&
                owner?.cardId == cardId &&
                owner?.session?.get() === session &&
                entries[cardId]?.session?.get() === session
        }
    }

    /**
     * Like isOwnerBound, but it prunes first, rejects blank ids, and a null session matches any
     * live session of the owner.
     */
    fun isOwnerActive(cardId: String, session: DotsVideoPlayerSession?): Boolean {
        return synchronized(lock) {
            pruneStaleEntries()
            val active = entries[cardId]?.session?.get()
            !released &&
                cardId.isNotBlank() &&
                owner?.cardId == cardId &&
                active != null &&
                owner?.session?.get() === active &&
                (session == null || active === session)
        }
    }

    /**
     * Compares only the entry's session with the argument, not the owner's stored session
     * reference.
     */
    fun isAutomaticOwner(cardId: String, session: DotsVideoPlayerSession): Boolean {
        return synchronized(lock) {
            pruneStaleEntries()
            !released &&
                owner?.cardId == cardId &&
                owner?.source == OwnerSource.AUTOMATIC &&
                entries[cardId]?.session?.get() === session
        }
    }

    private fun isPlayable(session: DotsVideoPlayerSession): Boolean {
        return runCatching { session.isPlaying }.getOrDefault(false)
    }

    /**
     * A throwing read counts as not prepared.
     */
    private fun isAutoPlayable(session: DotsVideoPlayerSession): Boolean {
        return runCatching { session.isPrepared }.getOrDefault(false)
    }

    /**
     * Only these two reasons create a SuspendedOwner in suspendOwner.
     */
    private fun isSuspendingReason(reason: DotsVideoPauseReason): Boolean {
        return reason == DotsVideoPauseReason.BACKGROUND ||
            reason == DotsVideoPauseReason.OPEN_DETAIL
    }

    /**
     * A throwing read, a blank note id or a negative position yields null, which callers treat as
     * having no snapshot.
     */
    private fun safeSnapshot(session: DotsVideoPlayerSession): DotsVideoPlaybackSnapshot? {
        return runCatching { session.getSnapshot() }
            .getOrNull()
            ?.takeIf { it.noteId.isNotBlank() && it.positionMs >= 0 }
    }

    /**
     * Example: an appearance with sequence 0, or with a blank stableId, becomes null, which
     * excludes the card from automatic playback.
     */
    private fun validAppearance(appearance: DotsVideoPlaybackAppearance?): DotsVideoPlaybackAppearance? {
        return appearance?.takeIf { it.sequence > 0L && it.stableId.isNotBlank() }
    }

    /**
     * The lock is reentrant, so calls made during a pass from this thread also just set
     * redrainRequested. One such path is selectAutomaticPlayback's OFFSCREEN suspendOwner.
     * Example: two registrations arriving during one pass cause exactly one more pass.
     */
    private fun drainPendingUpdates() {
        synchronized(lock) {
            if (released) return
            if (draining) {
                redrainRequested = true
                return
            }
            draining = true
        }
        // Repeat the selection while further updates arrive during a pass.
        var completed = false
        try {
            do {
                // The flag is cleared before the pass, so requests arriving during the pass are
                // not lost.
                synchronized(lock) { redrainRequested = false }
                selectAutomaticPlayback()
            } while (synchronized(lock) {
                    if (redrainRequested) {
                        true
                    } else {
                        draining = false
                        false
                    }
                })
            completed = true
        } finally {
            // If a pass throws, the flag is still reset so later drains are not blocked, and the
            // exception still propagates.
            if (!completed) synchronized(lock) { draining = false }
        }
    }

    /**
     * Runs one selection pass. It does nothing when released, while a suspended owner exists, or
     * while a MANUAL or TRANSIENT_RESUME owner holds the slot. An AUTOMATIC owner whose session no
     * longer reports isPlaying is paused OFFSCREEN instead of choosing a card. Otherwise the
     * candidates re-checked under the lock go to the policy, and its choice is requested as
     * AUTOMATIC.
     */
    private fun selectAutomaticPlayback() {
        val (automaticOwner, candidates) = synchronized(lock) {
            pruneStaleEntries()
            if (released || suspendedOwner != null) return
            val ownerSnapshot = owner
            if (
                ownerSnapshot?.source == OwnerSource.MANUAL ||
                ownerSnapshot?.source == OwnerSource.TRANSIENT_RESUME
            ) {
                return
            }
            // The current automatic owner stays a candidate even when its auto-play flag is off.
            ownerSnapshot to entries.mapNotNull { (id, entry) ->
                val appearance = validAppearance(entry.appearance) ?: return@mapNotNull null
                val session = entry.session.get() ?: return@mapNotNull null
                val activeAutomaticOwner = ownerSnapshot?.cardId == id && ownerSnapshot.source == OwnerSource.AUTOMATIC
                if (entry.automaticPlaybackEnabled || activeAutomaticOwner) {
                    automaticPlaybackPolicy.isTracked(appearance)
                    CandidateSnapshot(
                        cardId = id,
                        session = session,
                        appearance = appearance,
                        muted = entry.muted,
                    )
                } else {
                    null
                }
            }
        }
        val automaticOwnerSession = automaticOwner?.session?.get()
        if (
            automaticOwner != null &&
            automaticOwner.source == OwnerSource.AUTOMATIC &&
            automaticOwnerSession != null &&
            getSessionForCard(automaticOwner.cardId) === automaticOwnerSession &&
            !isPlayable(automaticOwnerSession)
        ) {
            // OFFSCREEN is not a suspending reason, so the owner and any suspension are cleared.
            // The nested drain request then makes the loop run another pass.
            suspendOwner(
                cardId = automaticOwner.cardId,
                reason = DotsVideoPauseReason.OFFSCREEN,
                expectedSession = automaticOwnerSession,
            )
            return
        }
        // The session reads happen outside the lock, so the list may be stale by the next block.
        val playableCandidates = candidates.filter { isPlayable(it.session) && isAutoPlayable(it.session) }
        // Candidates were sampled outside the lock; re-check them against the current entries.
        val selectedCandidate = synchronized(lock) {
            if (released || suspendedOwner != null) return
            val ownerSnapshot = owner
            if (
                ownerSnapshot?.source == OwnerSource.MANUAL ||
                ownerSnapshot?.source == OwnerSource.TRANSIENT_RESUME
            ) {
                return
            }
            // Drops candidates whose card has since been re-registered with another session or
            // removed.
            val validInsideLock = playableCandidates.filter { entries[it.cardId]?.session?.get() === it.session }
            val automaticCandidates = validInsideLock.map { candidate ->
                DotsVideoAutomaticCandidate(
                    cardId = candidate.cardId,
                    appearance = candidate.appearance,
                )
            }
            val latest = automaticPlaybackPolicy.selectLatestEligible(automaticCandidates)
            // The automatic owner's card now holds a different session.
            val samePositionRefresh = ownerSnapshot
                ?.takeIf { it.source == OwnerSource.AUTOMATIC }
                ?.let { activeOwner ->
                    validInsideLock.firstOrNull {
                        it.cardId == activeOwner.cardId && activeOwner.session.get() !== it.session
                    }
                }
            val targetCandidate = if (latest != null) {
                validInsideLock.first { it.cardId == latest.cardId }
            } else {
                // With no policy choice, only the owner's card holding a new session is
                // re-claimed; otherwise the pass ends.
                samePositionRefresh ?: return
            }
            val currentAutomaticOwner = ownerSnapshot?.takeIf { it.source == OwnerSource.AUTOMATIC }
            val alreadyOwnedBySameSession = currentAutomaticOwner != null &&
                currentAutomaticOwner.cardId == targetCandidate.cardId &&
                currentAutomaticOwner.session.get() === targetCandidate.session
            // Example: A is the automatic owner and the policy picks B. B is requested only if its
            // appearance isNewerThan A's. If the policy picks A with the same session, nothing
            // happens. If it picks A with a new session, A is requested and claimPlayback keeps
            // its confirmation.
            if (
                currentAutomaticOwner == null ||
                (!alreadyOwnedBySameSession &&
                    (currentAutomaticOwner.cardId == targetCandidate.cardId ||
                        automaticPlaybackPolicy.isNewerThan(
                            targetCandidate.appearance,
                            currentAutomaticOwner.appearance,
                        )))
            ) {
                targetCandidate
            } else {
                null
            }
        }
        // The request runs outside the lock and its result is discarded; claimPlayback
        // re-validates everything.
        selectedCandidate?.let { requestPlayback(it.cardId, it.muted, OwnerSource.AUTOMATIC) }
    }

    /**
     * Values copied under the lock so a candidate can be checked outside it. The session is held
     * strongly for the length of the pass.
     */
    private data class CandidateSnapshot(
        val cardId: String,
        val session: DotsVideoPlayerSession,
        val appearance: DotsVideoPlaybackAppearance,
        val muted: Boolean,
    )

    /**
     * Irreversible. Afterwards registrations are ignored and requests report RELEASED. Sessions
     * are released outside the lock, failures are ignored, and no drain runs.
     */
    fun releaseAll() {
        val sessions = synchronized(lock) {
            if (released) return
            released = true
            val result = entries.values.mapNotNull { it.session.get() }
            entries.clear()
            automaticPlaybackPolicy.reset()
            owner = null
            suspendedOwner = null
            result
        }
        sessions.forEach { runCatching { it.release() } }
    }

    override fun onDetach() {
        releaseAll()
    }

    /**
     * Callers hold the lock.
     */
    private fun removeOwnership(cardId: String) {
        if (owner?.cardId == cardId) owner = null
        if (suspendedOwner?.cardId == cardId) suspendedOwner = null
    }

    /**
     * Returns null after release or for a blank id, and prunes stale entries before the lookup.
     */
    private fun getEntry(cardId: String): Entry? {
        if (released || cardId.isBlank()) return null
        pruneStaleEntries()
        return entries[cardId]
    }

    /**
     * Drops entries whose session was collected, along with their ownership and suspension. An
     * AUTOMATIC owner of such a card is kept, so any newer candidate must still beat its
     * appearance.
     */
    private fun pruneStaleEntries() {
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val cardId = entry.key
            if (entry.value.session.get() != null) continue
            iterator.remove()
            val staleSlotHasAutomaticOwner = owner?.let {
                it.cardId == cardId && it.source == OwnerSource.AUTOMATIC
            } == true
            if (!staleSlotHasAutomaticOwner) removeOwnership(cardId)
        }
    }

    /**
     * A locked lookup that does not prune.
     */
    private fun getSessionForCard(cardId: String): DotsVideoPlayerSession? {
        return synchronized(lock) {
            entries[cardId]?.session?.get()
        }
    }
}
