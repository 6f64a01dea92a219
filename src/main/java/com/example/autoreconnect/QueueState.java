/*
 * Connection lifecycle phases, from idle through reconnecting and queueing to joined.
 */
package com.example.autoreconnect;

public enum QueueState {
    IDLE,
    DISCONNECTED,
    RECONNECTING,
    CONNECTED,
    IN_QUEUE,
    JOINED
}
