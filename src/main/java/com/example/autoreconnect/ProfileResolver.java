/*
 * Finds the server profile configured for an address by scanning the mod config's profile entries
 * in order, returning null for a blank address, missing config or profile list, or no match.
 */
package com.example.autoreconnect;

public final class ProfileResolver {
    private ProfileResolver() {
    }

    public static ServerProfile findProfile(String serverAddress) {
        if (serverAddress == null || serverAddress.isBlank()) {
            return null;
        }
        ModConfig config = AutoReconnectMod.getConfig();
        if (config == null || config.profiles == null) {
            return null;
        }
        // Entries lacking an address or profile are skipped, and the first case-insensitive match
        // wins, so duplicate addresses resolve to the earliest entry.
        for (ProfileEntry entry : config.profiles) {
            if (entry == null || entry.serverAddress == null || entry.profile == null) {
                continue;
            }
            if (entry.serverAddress.equalsIgnoreCase(serverAddress)) {
                return entry.profile;
            }
        }
        return null;
    }
}
