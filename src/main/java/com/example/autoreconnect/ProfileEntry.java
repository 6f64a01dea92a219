package com.example.autoreconnect;

/**
 * Binds a server address to the profile used while connected to it; ProfileResolver skips an
 * entry missing either.
 */
public final class ProfileEntry {
    /**
     * Matched without regard to case; the tracking test connects as "PLAY.example.net".
     */
    public String serverAddress;
    public ServerProfile profile;
}
