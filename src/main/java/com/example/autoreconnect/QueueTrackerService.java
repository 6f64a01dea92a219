/*
 * Tracks one queue session in static state shared by the whole process, fed by connection
 * callbacks, observed world keys, observed text lines and a periodic tick. World and text
 * observations move the session into IN_QUEUE, record position samples and ETA, and move it to
 * JOINED on a join signal or done-world key, while onDisconnect and reset clear session data.
 * Transitions append events to a capped HISTORY, and notable moments (entry, first snapshot,
 * milestones, ETA thresholds, stalls, join, unexpected leave) go out through ntfy and the Discord
 * webhook in notifyQueueEvent. Public methods lock on the class, and the private helpers are only
 * called from those synchronized methods.
 */
package com.example.autoreconnect;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class QueueTrackerService {
    /**
     * Caps for the three bounded deques; each add trims from the oldest end, so none grows past
     * these sizes.
     */
    private static final int MAX_HISTORY = 40;
    private static final int MAX_SAMPLES = 12;
    private static final int MAX_RECENT_MESSAGES = 30;

    private static final Deque<QueueEvent> HISTORY = new ArrayDeque<>();
    private static final Deque<QueueSample> SAMPLES = new ArrayDeque<>();
    private static final Deque<String> RECENT_MESSAGES = new ArrayDeque<>();
    /**
     * Threshold minutes already announced this session; Set.add returning false is what keeps a
     * threshold from firing twice until onDisconnect or reset clears it.
     */
    private static final Set<Integer> NOTIFIED_ETA_THRESHOLDS = new HashSet<>();

    private static QueueState state = QueueState.IDLE;
    private static String serverName = "";
    private static String serverAddress = "";
    private static String currentWorldKey = "";
    private static Integer currentPosition = null;
    /**
     * Starts as unavailable and is only ever replaced by a non-null estimate, so readers such as
     * getStatusLines call it without null checks.
     */
    private static QueueEstimate currentEstimate = QueueEstimate.unavailable("Queue not detected");
    private static String lastSignal = "";

    private static long lastPositionUpdateAt = 0L;
    /**
     * Deadlines in epoch milliseconds during which a following line may supply a bare position or
     * ETA for an earlier cue line; 0 means no cue is pending.
     */
    private static long pendingPositionCueUntilMs = 0L;
    private static long pendingNonPriorityEtaCueUntilMs = 0L;
    /**
     * Integer.MAX_VALUE means no milestone bucket has been seen yet, so the first position only
     * seeds it and does not notify.
     */
    private static int lastMilestoneBucket = Integer.MAX_VALUE;

    /**
     * One-shot notification guards for the session, cleared by onDisconnect and reset;
     * stallNotified is also cleared on each position update so a later stall can be reported
     * again.
     */
    private static boolean queueEnteredNotified = false;
    private static boolean queueSnapshotNotified = false;
    private static boolean queueJoinedNotified = false;
    private static boolean stallNotified = false;

    private QueueTrackerService() {
    }

    /**
     * Ends the session but keeps HISTORY and the server name and address; reset clears everything
     * instead.
     */
    public static synchronized void onDisconnect(String reason) {
        // Only an active queue session counts as an unexpected leave; a disconnect while
        // reconnecting, connected or joined only records the capture.
        if (state == QueueState.IN_QUEUE) {
            addEvent(QueueEventType.QUEUE_LEFT_UNEXPECTEDLY, "Queue left unexpectedly: " + safe(reason));
            notifyQueueEvent(DiscordEventType.QUEUE_LEFT,
                    "Queue session ended unexpectedly.",
                    safe(reason));
        }
        state = QueueState.DISCONNECTED;
        currentEstimate = QueueEstimate.unavailable("Disconnected");
        currentPosition = null;
        lastPositionUpdateAt = 0L;
        // currentWorldKey, lastSignal and RECENT_MESSAGES also survive a disconnect, so
        // hasRecentMessageContaining still matches text seen before it.
        SAMPLES.clear();
        NOTIFIED_ETA_THRESHOLDS.clear();
        queueEnteredNotified = false;
        queueSnapshotNotified = false;
        queueJoinedNotified = false;
        stallNotified = false;
        lastMilestoneBucket = Integer.MAX_VALUE;
        pendingPositionCueUntilMs = 0L;
        pendingNonPriorityEtaCueUntilMs = 0L;
        addEvent(QueueEventType.DISCONNECT_CAPTURED, "Disconnect captured");
    }

    /**
     * The delay is shown in whole seconds truncated toward zero, e.g. 2500 ms shows as 2s;
     * negative delays show as 0s.
     */
    public static synchronized void onReconnectScheduled(int attempt, long delayMs) {
        state = QueueState.RECONNECTING;
        addEvent(QueueEventType.RECONNECT_SCHEDULED,
                "Reconnect attempt " + attempt + " scheduled in " + Math.max(0L, delayMs / 1000L) + "s");
    }

    public static synchronized void onReconnectTriggered(int attempt, String source) {
        state = QueueState.RECONNECTING;
        addEvent(QueueEventType.RECONNECT_TRIGGERED,
                "Reconnect attempt " + attempt + " triggered (" + safe(source) + ")");
    }

    /**
     * serverAddress set here is what getActiveProfile resolves against. A connect during an active
     * queue keeps IN_QUEUE, otherwise the session becomes CONNECTED.
     */
    public static synchronized void onConnected(String newServerName, String newServerAddress) {
        serverName = safe(newServerName);
        serverAddress = safe(newServerAddress);
        if (state != QueueState.IN_QUEUE) {
            state = QueueState.CONNECTED;
        }
        addEvent(QueueEventType.RECONNECT_TRIGGERED, "Connected to " + displayServer());
    }

    public static synchronized void onWorldObserved(String worldKey) {
        if (!AutoReconnectMod.getConfig().queueTrackingEnabled) {
            return;
        }
        currentWorldKey = safe(worldKey);
        ServerProfile profile = getActiveProfile();
        if (profile == null || !profile.queueDetectionEnabled) {
            return;
        }
        // A blank key turns each check off. The waiting-world check runs first, so a key equal to
        // both the waiting and done keys enters the queue and joins in the same call.
        if (!profile.queueWaitingWorldKey.isBlank() && currentWorldKey.equalsIgnoreCase(profile.queueWaitingWorldKey)) {
            enterQueue("Queue world detected: " + currentWorldKey);
        }
        if (state == QueueState.IN_QUEUE && !profile.queueDoneWorldKey.isBlank()
                && currentWorldKey.equalsIgnoreCase(profile.queueDoneWorldKey)) {
            markQueueJoined("Joined target world: " + currentWorldKey);
        }
    }

    /**
     * Handles one text line: it stores the line, lets QueuePatternMatcher pull out a position,
     * server ETA, join signal and queue hint, and supports split messages where a cue line without
     * a number opens a 5-second window for the next line to supply a bare position or ETA.
     */
    public static synchronized void onTextObserved(String text) {
        if (!AutoReconnectMod.getConfig().queueTrackingEnabled) {
            return;
        }
        String normalized = safe(text);
        if (normalized.isBlank()) {
            return;
        }
        // Lines are stored before any parsing, so they stay searchable even when nothing in them
        // matches.
        RECENT_MESSAGES.addLast(normalized);
        while (RECENT_MESSAGES.size() > MAX_RECENT_MESSAGES) {
            RECENT_MESSAGES.removeFirst();
        }

        ServerProfile profile = getActiveProfile();
        QueuePatternMatcher.QueueTextMatch match = QueuePatternMatcher.parse(normalized, profile);
        long now = System.currentTimeMillis();

        Integer position = match.position();
        QueueEstimate estimate = match.serverEstimate();

        if (QueuePatternMatcher.containsPositionCue(normalized, profile) && position == null) {
            pendingPositionCueUntilMs = now + 5000L;
        }
        // A non-priority ETA cue without a parsed ETA opens the window, and a priority ETA cue
        // closes it so a bare time that follows isn't taken as the ETA. A generic ETA cue reopens
        // it only while the current ETA came from the server.
        if (QueuePatternMatcher.containsNonPriorityEtaCue(normalized) && estimate == null) {
            pendingNonPriorityEtaCueUntilMs = now + 5000L;
        } else if (QueuePatternMatcher.containsPriorityEtaCue(normalized)) {
            pendingNonPriorityEtaCueUntilMs = 0L;
        } else if (QueuePatternMatcher.containsEtaCue(normalized, profile) && estimate == null && currentEstimate.isServerProvided()) {
            pendingNonPriorityEtaCueUntilMs = now + 5000L;
        }

        // Windows include their deadline and are cleared once used, so one cue yields at most one
        // standalone value.
        if (position == null && pendingPositionCueUntilMs >= now) {
            position = QueuePatternMatcher.parseStandalonePosition(normalized);
            if (position != null) {
                pendingPositionCueUntilMs = 0L;
            }
        }
        if (estimate == null && pendingNonPriorityEtaCueUntilMs >= now) {
            estimate = QueuePatternMatcher.parseStandaloneEta(normalized);
            if (estimate != null) {
                pendingNonPriorityEtaCueUntilMs = 0L;
            }
        }

        lastSignal = normalized;
        // markQueueJoined ignores the signal unless the session is already IN_QUEUE.
        if (match.joinSignal()) {
            markQueueJoined("Join text detected");
        }
        // An available ETA from the line enters the queue and becomes the current estimate; a
        // queue hint with no ETA only enters the queue.
        if (estimate != null && estimate.isAvailable()) {
            enterQueue("Queue ETA detected");
            updateEstimate(estimate, true);
        } else if (match.queueHint()) {
            enterQueue("Queue text detected");
        }
        if (position != null) {
            enterQueue("Queue position detected");
            updatePosition(position, normalized);
        }
    }

    /**
     * The stall timer runs from the last position update and stays idle until a first position
     * arrives, since lastPositionUpdateAt is 0 until then. queueStallMinutes below 1 is treated as
     * 1, giving 60000 ms; 10 gives 600000 ms.
     */
    public static synchronized void onTick() {
        if (!AutoReconnectMod.getConfig().queueTrackingEnabled) {
            return;
        }
        if (state != QueueState.IN_QUEUE) {
            return;
        }
        ModConfig config = AutoReconnectMod.getConfig();
        long now = System.currentTimeMillis();
        long stallAfterMs = Math.max(1, config.queueStallMinutes) * 60_000L;
        if (!stallNotified && config.queueNotifyStalled && lastPositionUpdateAt > 0L
                && (now - lastPositionUpdateAt) >= stallAfterMs) {
            stallNotified = true;
            addEvent(QueueEventType.QUEUE_STALLED,
                    "Queue appears stalled for " + config.queueStallMinutes + " minutes");
            notifyQueueEvent(DiscordEventType.QUEUE_STALLED,
                    "Queue appears stalled.",
                    "No queue movement for " + config.queueStallMinutes + " minutes.");
        }
    }

    /**
     * Unlike onDisconnect, clears HISTORY, RECENT_MESSAGES, the world key and the last signal, but
     * keeps serverName and serverAddress; the RESET event is then the only history entry.
     */
    public static synchronized void reset(String reason) {
        state = QueueState.IDLE;
        currentWorldKey = "";
        currentPosition = null;
        currentEstimate = QueueEstimate.unavailable("Queue reset");
        lastSignal = "";
        lastPositionUpdateAt = 0L;
        lastMilestoneBucket = Integer.MAX_VALUE;
        pendingPositionCueUntilMs = 0L;
        pendingNonPriorityEtaCueUntilMs = 0L;
        queueEnteredNotified = false;
        queueSnapshotNotified = false;
        queueJoinedNotified = false;
        stallNotified = false;
        HISTORY.clear();
        SAMPLES.clear();
        RECENT_MESSAGES.clear();
        NOTIFIED_ETA_THRESHOLDS.clear();
        addEvent(QueueEventType.RESET, "Queue state reset: " + safe(reason));
    }

    public static synchronized QueueState getState() {
        return state;
    }

    public static synchronized Integer getCurrentPosition() {
        return currentPosition;
    }

    public static synchronized QueueEstimate getCurrentEstimate() {
        return currentEstimate;
    }

    /**
     * Returns a new list with the newest events in ascending timestamp order. A limit of 0 or less
     * returns one event and an empty history returns an empty list; with 40 stored events and
     * limit 5 the result is sorted entries 35 to 39.
     */
    public static synchronized List<QueueEvent> getRecentEvents(int limit) {
        int max = Math.max(1, limit);
        List<QueueEvent> events = new ArrayList<>(HISTORY);
        events.sort(Comparator.comparingLong(QueueEvent::timestampMs));
        int from = Math.max(0, events.size() - max);
        return new ArrayList<>(events.subList(from, events.size()));
    }

    /**
     * World and last signal lines appear only when non-blank, and a server-provided ETA is tagged
     * so it can be told apart from one computed from samples.
     */
    public static synchronized List<String> getStatusLines() {
        List<String> lines = new ArrayList<>();
        lines.add("State: " + state.name());
        lines.add("Server: " + displayServer());
        if (currentPosition != null) {
            lines.add("Queue position: " + currentPosition);
        } else {
            lines.add("Queue position: unknown");
        }
        if (currentEstimate.isAvailable()) {
            if (currentEstimate.isServerProvided()) {
                lines.add("ETA: " + currentEstimate.getSummary() + " (server)");
            } else {
                lines.add("ETA: " + currentEstimate.getSummary());
            }
        } else {
            lines.add("ETA: unavailable - " + currentEstimate.getReason());
        }
        if (!currentWorldKey.isBlank()) {
            lines.add("World: " + currentWorldKey);
        }
        if (!lastSignal.isBlank()) {
            lines.add("Last queue signal: " + truncate(lastSignal, 90));
        }
        return lines;
    }

    /**
     * A null or blank snippet counts as a match; otherwise a case-insensitive substring search
     * runs over the up to 30 stored lines.
     */
    public static synchronized boolean hasRecentMessageContaining(String snippet) {
        if (snippet == null || snippet.isBlank()) {
            return true;
        }
        String normalized = snippet.toLowerCase(Locale.ROOT);
        for (String recent : RECENT_MESSAGES) {
            if (recent.toLowerCase(Locale.ROOT).contains(normalized)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recovery outcomes are only logged to HISTORY and send no notifications.
     */
    public static synchronized void recordRecoveryWaiting(String summary) {
        addEvent(QueueEventType.RECOVERY_WAITING, summary);
    }

    public static synchronized void recordRecoveryExecuted(String summary) {
        addEvent(QueueEventType.RECOVERY_EXECUTED, summary);
    }

    public static synchronized void recordRecoverySkipped(String summary) {
        addEvent(QueueEventType.RECOVERY_SKIPPED, summary);
    }

    /**
     * Only the move into IN_QUEUE adds QUEUE_DETECTED, and the entered notification fires at most
     * once per session because queueEnteredNotified lasts until onDisconnect or reset.
     */
    private static void enterQueue(String reason) {
        ModConfig config = AutoReconnectMod.getConfig();
        if (!config.queueTrackingEnabled) {
            return;
        }
        if (state != QueueState.IN_QUEUE) {
            state = QueueState.IN_QUEUE;
            addEvent(QueueEventType.QUEUE_DETECTED, reason);
            if (!queueEnteredNotified && config.queueNotifyEntered) {
                queueEnteredNotified = true;
                notifyQueueEvent(DiscordEventType.QUEUE_ENTERED, "Queue detected.", reason);
            }
        }
    }

    /**
     * Negative positions are stored as 0. Each update restarts the stall timer and adds a sample,
     * and while the current ETA is not server-provided the estimate is recomputed from a copy of
     * the up to 12 newest samples.
     */
    private static void updatePosition(int position, String sourceText) {
        currentPosition = Math.max(0, position);
        lastPositionUpdateAt = System.currentTimeMillis();
        stallNotified = false;
        addEvent(QueueEventType.QUEUE_POSITION_UPDATED, "Queue position: " + currentPosition);
        SAMPLES.addLast(new QueueSample(lastPositionUpdateAt, currentPosition));
        while (SAMPLES.size() > MAX_SAMPLES) {
            SAMPLES.removeFirst();
        }

        ModConfig config = AutoReconnectMod.getConfig();
        if (config.queueEtaEnabled && !currentEstimate.isServerProvided()) {
            QueueEstimate estimate = QueueEstimator.estimate(new ArrayList<>(SAMPLES));
            updateEstimate(estimate, false);
        }

        // Buckets are position divided by step: with step 100, a first position of 450 seeds
        // bucket 4, 420 stays in bucket 4 quietly, and 399 drops to bucket 3 and notifies. Rising
        // positions never move the bucket back up.
        if (config.queueNotifyMilestones && config.queueMilestoneStep > 0) {
            int milestoneBucket = currentPosition / config.queueMilestoneStep;
            if (lastMilestoneBucket == Integer.MAX_VALUE) {
                lastMilestoneBucket = milestoneBucket;
            } else if (milestoneBucket < lastMilestoneBucket) {
                lastMilestoneBucket = milestoneBucket;
                addEvent(QueueEventType.QUEUE_MILESTONE_NOTIFIED, "Queue milestone reached: " + currentPosition);
                notifyQueueEvent(DiscordEventType.QUEUE_MILESTONE,
                        "Queue milestone reached.",
                        "Queue position is now " + currentPosition + ".");
            }
        }

        maybeNotifyQueueSnapshot();
        lastSignal = safe(sourceText);
    }

    /**
     * serverProvided only changes the event wording; whether the estimate counts as
     * server-provided comes from the estimate itself. An unavailable estimate still replaces the
     * current one.
     */
    private static void updateEstimate(QueueEstimate estimate, boolean serverProvided) {
        if (estimate == null) {
            return;
        }
        currentEstimate = estimate;
        addEvent(QueueEventType.ETA_RECALCULATED,
                estimate.isAvailable()
                        ? "ETA " + (serverProvided ? "from server: " : "updated: ") + estimate.getSummary()
                        : "ETA unavailable: " + estimate.getReason());

        ModConfig config = AutoReconnectMod.getConfig();
        // Thresholds are checked largest first against whole ETA minutes, and null or negative
        // entries are skipped. Example: thresholds [5, 30, 15] and an ETA of 760 seconds give 12
        // minutes, so 30 then 15 fire and 5 waits.
        if (estimate.isAvailable() && config.queueNotifyEtaThresholds) {
            long etaMinutes = Math.max(0L, estimate.getEtaSeconds() / 60L);
            // Sorting a copy leaves the configured list in its own order.
            List<Integer> thresholds = new ArrayList<>(config.queueEtaThresholdMinutes);
            thresholds.sort(Comparator.reverseOrder());
            for (Integer threshold : thresholds) {
                if (threshold == null || threshold < 0) {
                    continue;
                }
                if (etaMinutes <= threshold && NOTIFIED_ETA_THRESHOLDS.add(threshold)) {
                    addEvent(QueueEventType.ETA_THRESHOLD_NOTIFIED,
                            "ETA fell below " + threshold + " minutes");
                    notifyQueueEvent(DiscordEventType.QUEUE_ETA_THRESHOLD,
                            "Queue ETA below " + threshold + "m.",
                            "Current ETA is " + estimate.getSummary() + ".");
                }
            }
        }

        maybeNotifyQueueSnapshot();
    }

    /**
     * Sends one update per session, the first time a position and an available ETA are both known
     * while IN_QUEUE.
     */
    private static void maybeNotifyQueueSnapshot() {
        if (state != QueueState.IN_QUEUE || queueSnapshotNotified) {
            return;
        }
        if (currentPosition == null || currentEstimate == null || !currentEstimate.isAvailable()) {
            return;
        }
        queueSnapshotNotified = true;
        notifyQueueEvent(DiscordEventType.QUEUE_ENTERED, "Queue update.", "");
    }

    /**
     * Only an IN_QUEUE session can join. Post-queue recovery runs on each join, even when the
     * notification flag suppresses the message.
     */
    private static void markQueueJoined(String reason) {
        ModConfig config = AutoReconnectMod.getConfig();
        if (state != QueueState.IN_QUEUE) {
            return;
        }
        state = QueueState.JOINED;
        addEvent(QueueEventType.QUEUE_JOINED, reason);
        if (!queueJoinedNotified && config.queueNotifyJoinedServer) {
            queueJoinedNotified = true;
            notifyQueueEvent(DiscordEventType.QUEUE_JOINED,
                    "Queue completed. You are in.",
                    reason + (currentPosition != null ? " (last seen position " + currentPosition + ")" : ""));
        }
        AutoCommandService.runPostQueueRecovery(serverAddress);
    }

    /**
     * The ntfy text reads like "Name (host): Queue update. Queue position: 12. ETA: <summary>.",
     * with position and ETA appended when known, while Discord gets summary and details as
     * separate fields.
     */
    private static void notifyQueueEvent(DiscordEventType type, String summary, String details) {
        String serverDisplay = displayServer();
        if (serverDisplay.isBlank()) {
            serverDisplay = "Unknown Server";
        }

        StringBuilder ntfyMessage = new StringBuilder();
        ntfyMessage.append(serverDisplay).append(": ").append(summary);
        if (details != null && !details.isBlank()) {
            ntfyMessage.append(" ").append(details);
        }
        if (currentPosition != null) {
            ntfyMessage.append(" Queue position: ").append(currentPosition).append(".");
        }
        if (currentEstimate != null && currentEstimate.isAvailable()) {
            ntfyMessage.append(" ETA: ").append(currentEstimate.getSummary()).append(".");
        }
        NtfyService.sendNotification(ntfyMessage.toString());
        DiscordWebhookService.sendEvent(type, summary, serverName, serverAddress, details);
    }

    /**
     * Events carry wall-clock timestamps, and getRecentEvents sorts by them when reading.
     */
    private static void addEvent(QueueEventType type, String summary) {
        HISTORY.addLast(new QueueEvent(System.currentTimeMillis(), type, safe(summary)));
        while (HISTORY.size() > MAX_HISTORY) {
            HISTORY.removeFirst();
        }
    }

    /**
     * Resolved from serverAddress on each call, so it follows the latest onConnected;
     * onWorldObserved treats a null result as detection turned off.
     */
    private static ServerProfile getActiveProfile() {
        return ProfileResolver.findProfile(serverAddress);
    }

    private static String displayServer() {
        if (serverName.isBlank() && serverAddress.isBlank()) {
            return "(unknown)";
        }
        if (serverName.isBlank()) {
            return serverAddress;
        }
        if (serverAddress.isBlank()) {
            return serverName;
        }
        return serverName + " (" + serverAddress + ")";
    }

    /**
     * Turns null into an empty string and trims whitespace, so callers can use isBlank and
     * equalsIgnoreCase without null checks.
     */
    private static String safe(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * The result is exactly maxLen long when cut: for 90, 87 characters plus "...".
     */
    private static String truncate(String value, int maxLen) {
        if (value == null || value.length() <= maxLen) {
            return value == null ? "" : value;
        }
        return value.substring(0, Math.max(0, maxLen - 3)) + "...";
    }
}
