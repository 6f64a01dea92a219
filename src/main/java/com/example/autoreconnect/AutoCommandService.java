package com.example.autoreconnect;

import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Runs the server profile's commands once the queue is through. Called only from the client
 * thread (join detection and ticks), so the pending state needs no lock.
 */
public final class AutoCommandService {
    private static ServerProfile pendingProfile;
    private static boolean waitingRecorded;

    private AutoCommandService() {
    }

    /**
     * A missing profile or an empty command list records a skip and leaves any earlier pending
     * profile as it was.
     */
    public static void runPostQueueRecovery(String serverAddress) {
        ServerProfile profile = ProfileResolver.findProfile(serverAddress);
        if (profile == null || profile.postQueueCommands.isEmpty()) {
            QueueTrackerService.recordRecoverySkipped(profile == null
                    ? "No server profile for " + serverAddress
                    : "No post-queue commands for " + serverAddress);
            return;
        }
        pendingProfile = profile;
        // Cleared so this run logs its own waiting event once.
        waitingRecorded = false;
        // Tries at once, so with hub detection off and a handler present, the commands go out
        // inside this call.
        onTick(class_310.method_1551());
    }

    /**
     * Waits for the hub text while hub detection is on, and stays pending while there is no
     * network handler to send through.
     */
    public static void onTick(class_310 client) {
        if (pendingProfile == null) {
            return;
        }
        String hubText = pendingProfile.hubDetectionText;
        if (AutoReconnectMod.getConfig().hubDetectionEnabled && !QueueTrackerService.hasRecentMessageContaining(hubText)) {
            // The waiting event is recorded once per pending run, not on every tick.
            if (!waitingRecorded) {
                waitingRecorded = true;
                QueueTrackerService.recordRecoveryWaiting("Waiting for hub text: " + hubText);
            }
            return;
        }
        class_634 handler = client.method_1562();
        if (handler == null) {
            return;
        }
        int sent = 0;
        for (String command : pendingProfile.postQueueCommands) {
            // Null and blank entries are skipped and not counted in the total.
            if (command == null || command.isBlank()) {
                continue;
            }
            String trimmed = command.trim();
            // A leading slash is dropped, so "/home" and "home" send the same text.
            handler.method_45730(trimmed.startsWith("/") ? trimmed.substring(1) : trimmed);
            sent++;
        }
        // Cleared after the loop, so each recovery sends its commands once.
        pendingProfile = null;
        QueueTrackerService.recordRecoveryExecuted("Post-queue recovery ran " + sent + " command(s)");
    }
}
