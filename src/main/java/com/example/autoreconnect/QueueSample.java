package com.example.autoreconnect;

/** Queue position observed at a point in time. */
public record QueueSample(long timestampMs, int position) {
}
