/*
 * A timestamped, typed queue event with a short text summary.
 */
package com.example.autoreconnect;

public record QueueEvent(long timestampMs, QueueEventType type, String summary) {
}
