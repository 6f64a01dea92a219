/*
 * Holds every setting as public mutable fields, which Gson reads and writes directly. Field names
 * are the JSON keys, and the field initializers remain in place for any key the file lacks.
 */
package com.example.autoreconnect;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings saved as JSON by ConfigHolder. Defaults match the Large Queue preset, so queues are
 * tracked before the setup wizard has been finished.
 */
public final class ModConfig {
    /**
     * Starts empty, so until an entry is added, recovery finds no profile for any server and is
     * recorded as skipped.
     */
    public List<ProfileEntry> profiles = new ArrayList<>();

    public boolean queueTrackingEnabled = true;
    public boolean queueEtaEnabled = true;
    public boolean queueNotifyEntered = true;
    public boolean queueNotifyMilestones = true;
    public boolean queueNotifyEtaThresholds = true;
    public boolean queueNotifyStalled = true;
    public boolean queueNotifyJoinedServer = true;
    public boolean queueShowTimelinePanel = true;
    /**
     * Milestone step in places. The tracking test expects a drop from 250 to 199 to report a
     * single milestone with this value.
     */
    public int queueMilestoneStep = 100;
    /**
     * Minutes without a position update before a stall is reported. The tracking test backdates
     * the last update by 13 minutes to cross this limit.
     */
    public int queueStallMinutes = 12;
    /**
     * Descending thresholds in minutes, kept in a mutable list. The preset test shows a preset
     * refills it only when it is empty.
     */
    public List<Integer> queueEtaThresholdMinutes = new ArrayList<>(List.of(60, 30, 10));

    public boolean autoReconnectEnabled = true;
    public boolean jitterEnabled = true;
    public boolean smartReconnectEnabled = true;
    public boolean ntfyRemoteControlEnabled = true;
    /**
     * Off by default, so post-queue commands are sent on the first tick that has a network
     * handler, without waiting for hub text.
     */
    public boolean hubDetectionEnabled = false;
    public boolean playSoundOnJoin = false;

    public boolean onboardingCompleted = false;
    public boolean openWizardOnNextLaunch = true;
    public String selectedPresetId = "";

    public String ntfyTopic = "";
    public String ntfyServerUrl = "https://ntfy.sh";
    public String discordWebhookUrl = "";
}
