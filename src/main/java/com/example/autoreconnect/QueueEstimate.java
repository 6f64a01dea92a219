/*
 * Immutable result of a queue wait estimate, built only through three factories: unavailable with
 * a reason, a server-supplied ETA with high confidence, or a locally computed ETA whose summary is
 * formatted from the seconds. Negative ETAs from the two available factories are clamped to zero.
 * Null text fields are replaced with defaults, so the string getters never return null.
 */
package com.example.autoreconnect;

public final class QueueEstimate {
    private final boolean available;
    private final boolean serverProvided;
    private final long etaSeconds;
    private final String confidence;
    private final String summary;
    private final String reason;

    private QueueEstimate(
            boolean available,
            boolean serverProvided,
            long etaSeconds,
            String confidence,
            String summary,
            String reason
    ) {
        this.available = available;
        this.serverProvided = serverProvided;
        this.etaSeconds = etaSeconds;
        this.confidence = confidence == null ? "low" : confidence;
        this.summary = summary == null ? "" : summary;
        this.reason = reason == null ? "" : reason;
    }

    public static QueueEstimate unavailable(String reason) {
        // -1 marks the ETA as absent here; isAvailable is the flag that tells callers whether the
        // seconds mean anything.
        return new QueueEstimate(false, false, -1L, "low", "", reason);
    }

    public static QueueEstimate serverProvided(long etaSeconds, String summary) {
        return new QueueEstimate(true, true, Math.max(0L, etaSeconds), "high", summary, "");
    }

    public static QueueEstimate estimated(long etaSeconds, String confidence) {
        long safeSeconds = Math.max(0L, etaSeconds);
        // For example, 3725 seconds at medium gives "~1h 2m (medium confidence)".
        String summary = "~" + formatDuration(safeSeconds) + " (" + confidence + " confidence)";
        return new QueueEstimate(true, false, safeSeconds, confidence, summary, "");
    }

    public boolean isAvailable() {
        return available;
    }

    public boolean isServerProvided() {
        return serverProvided;
    }

    public long getEtaSeconds() {
        return etaSeconds;
    }

    public String getConfidence() {
        return confidence;
    }

    public String getSummary() {
        return summary;
    }

    public String getReason() {
        return reason;
    }

    /**
     * Shows the largest nonzero unit plus the next one only if that is nonzero, truncating the
     * rest without rounding. For example, 90061 s gives "1d 1h", 120 s gives "2m", and zero or
     * negative input gives "0s".
     */
    public static String formatDuration(long totalSeconds) {
        long seconds = Math.max(0L, totalSeconds);
        long days = seconds / 86400L;
        long hours = (seconds % 86400L) / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;

        if (days > 0L) {
            return hours > 0L ? days + "d " + hours + "h" : days + "d";
        }
        if (hours > 0L) {
            return minutes > 0L ? hours + "h " + minutes + "m" : hours + "h";
        }
        if (minutes > 0L) {
            return secs > 0L ? minutes + "m " + secs + "s" : minutes + "m";
        }
        return secs + "s";
    }
}
