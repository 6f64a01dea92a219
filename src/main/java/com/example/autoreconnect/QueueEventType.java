/*
 * Kinds of queue event: reconnect steps, queue detection, position and ETA updates, notifications,
 * stalls or unexpected exits, recovery outcomes, and reset.
 */
package com.example.autoreconnect;

public enum QueueEventType {
    DISCONNECT_CAPTURED,
    RECONNECT_SCHEDULED,
    RECONNECT_TRIGGERED,
    QUEUE_DETECTED,
    QUEUE_POSITION_UPDATED,
    ETA_RECALCULATED,
    QUEUE_MILESTONE_NOTIFIED,
    ETA_THRESHOLD_NOTIFIED,
    QUEUE_STALLED,
    QUEUE_LEFT_UNEXPECTEDLY,
    QUEUE_JOINED,
    RECOVERY_WAITING,
    RECOVERY_EXECUTED,
    RECOVERY_SKIPPED,
    RESET
}
