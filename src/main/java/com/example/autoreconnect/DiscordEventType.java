package com.example.autoreconnect;

/** Queue events that are sent to the Discord webhook. */
public enum DiscordEventType {
    /**
     * Each constant names one queue moment that can post to the webhook.
     */
    QUEUE_ENTERED,
    QUEUE_MILESTONE,
    QUEUE_ETA_THRESHOLD,
    QUEUE_STALLED,
    QUEUE_LEFT,
    QUEUE_JOINED
}
